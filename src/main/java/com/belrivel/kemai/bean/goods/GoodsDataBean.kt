/*
 * Carries one product's detail data: prices as strings, media files, delivery flags, attributes,
 * parameters and an optional recommendation list.
 */
package com.belrivel.kemai.bean.goods

import com.belrivel.kemai.bean.goods.cart.GuessBean

import java.io.Serializable

/**
 * Implements Serializable; collect is the only var field, and recommend is the only nullable one.
 */
data class GoodsDataBean(
    val goods_id: Int,
    val goods_name: String,
    val shop_price: String,
    val file: String,
    val multiple_file: MutableList<String>,
    val video: String,
    val video_img: String,
    val comments_number: Int,
    val web_content: String,
    val default_express_type: Int,
    val express: Int,
    val express_one_city: Int,
    val express_self_lifting: Int,
    val keyword: String,
    var collect: Int,
    val attrcount: String,
    val attr: MutableList<PropertyBean>,
    val parameter: MutableList<ParamBean>,
    val recommend: MutableList<GuessBean>?
) : Serializable
