/*
 * Pairs a review page with its statistics and an optional, nullable recommendation list, extending
 * BaseResult.
 */
package com.belrivel.kemai.bean.goods

import cc.runa.rsupport.network.BaseResult

import com.belrivel.kemai.bean.goods.cart.GuessBean

data class ReviewResult(
    val result : ReviewEntity,
    val statistics : StatisticsData,
    val recommend_list : MutableList<GuessBean>?
) : BaseResult()
