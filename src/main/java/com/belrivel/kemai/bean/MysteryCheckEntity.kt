/*
 * Holds the mystery check values, with if_discount and my_discount_num as integers and
 * discount_time as text.
 */
package com.belrivel.kemai.bean

data class MysteryCheckEntity(
    val if_discount: Int,
    val my_discount_num: Int,
    val discount_time: String
)
