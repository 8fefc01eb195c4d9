/*
 * Pairs a UserEntity with four String counts.
 */
package com.belrivel.kemai.bean.mine

/**
 * The counts are var, so callers can reassign them after construction.
 */
data class UserBean(
    val userInfo: UserEntity,
    var record_count: String,// 足迹数量
    var cart_count: String,// 购物车数量
    var coupon_count: String,// 优惠券数量
    var collect_count: String// 已关注数量
)
