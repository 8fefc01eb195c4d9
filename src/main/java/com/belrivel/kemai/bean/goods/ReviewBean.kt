package com.belrivel.kemai.bean.goods

/**
 * All star ratings are strings, so parse them before comparing, sorting or averaging.
 */
data class ReviewBean(
		val star_num: String,// 评论星 不包含物流 服务 描述
		val goods_id: String,
		val content: String,
		val reply: String,
		val create_time: String,
		val avatar: String,// 用户头像
		val nickname: String,
		val multiple_file: MutableList<String>,
		val express_star_num: String,// 物流评论星
		val service_star_num: String,// 服务评论星
		val describe_star_num: String,// 描述评论星
		val video: String,
		val video_img: String,
		val average: String// 平均星级
)
