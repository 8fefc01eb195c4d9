/*
 * Holds the review fields for one order goods item, with every star rating kept as a string.
 */
package com.belrivel.kemai.bean.mine.order

data class EvaluationParam(
    val order_goods_id: String,
    val describe_star_num: String,
    val content: String,
    val multiple_file: String,
    val video: String,
    val express_star_num: String,
    val service_star_num: String,
    val star_num: String
)
