/*
 * Holds card, points, coupon, code, growth and mark fields, every one a String, so any numbers
 * stay as text.
 */
package com.belrivel.kemai.bean.mine

data class Result (
    val avatar: String,
    val nickname: String,
    val card_number: String,
    val pay_points: String,
    val coupon_count: String,
    val qrcode: String,
    val barcode: String,
    val growth_value: String,
    val now_mark: String,
    val next_mark: String,
    val next_point: String,
    val file_data: String,
    val now_file: String
)
