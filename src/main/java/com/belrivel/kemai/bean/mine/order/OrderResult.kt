/*
 * Bundles an order's address, goods, coupons, packets, freight and totals as a BaseResult.
 */
package com.belrivel.kemai.bean.mine.order

import cc.runa.rsupport.network.BaseResult

/**
 * The three lists are MutableList and can be edited in place, while totals stay strings.
 */
data class OrderResult(
    val address: OrderAddressBean,
    val result: MutableList<OrderGoodsBean>,
    val coupon: MutableList<OrderCouponBean>,
    val coupon_price: String,
    val packet: MutableList<OrderPacketBean>,
    val freight: OrderFreightBean,
    val pay_price: String,
    val pay_points: String,
    val discount: String,
    val discount_price: String
) : BaseResult()
