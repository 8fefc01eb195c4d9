/*
 * Order number, id and total, carried inside OrderSubmitResult.
 */
package com.belrivel.kemai.bean.mine.order

/**
 * total_price is a String, not a number.
 */
data class OrderSubmitBean(
    val order_number: String,
    val order_id: String,
    val total_price: String,
    val has_pay_password: Int
)
