/*
 * Holds review input for one order goods item: ratings, note, and video and image lists.
 */
package com.belrivel.kemai.bean.mine.order

import com.luck.picture.lib.entity.LocalMedia

/**
 * Ratings default to "5" and text fields to empty. goodsInfo has no default, so every instance
 * must be given one.
 */
data class EvaluationResult(
  //描述相符
  var ratingDescription: String = "5",
  //物流运输
  var ratingLogistics: String = "5",
  //服务态度
  var ratingService: String = "5",
  var ratingProduct: String = "5",
  var reviewNote: String = "",
  //视频
  val eVideo: MutableList<LocalMedia> = mutableListOf(),
  var pVideo: String = "",
  //图片
  val eImages: MutableList<LocalMedia> = mutableListOf(),
  val pImages: MutableList<String> = mutableListOf(),
  val goodsInfo: OrderDetailResult.OrderDetailBean.OrderGoodsEntity
)
