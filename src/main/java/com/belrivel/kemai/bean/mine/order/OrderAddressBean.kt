/*
 * Holds a member address with contact, region, street and coordinates.
 */
package com.belrivel.kemai.bean.mine.order

/**
 * lat and lng are kept as strings.
 */
data class OrderAddressBean(
  val member_address_id: Int,
  val name: String,
  val phone: String,
  val province: String,
  val city: String,
  val area: String,
  val street: String,
  val address: String,
  val lat: String,
  val lng: String,
  val address_info: OrderAddressEntity
)
