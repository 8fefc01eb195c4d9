/*
 * Bundles the rank list with the member's own rank id, card number, two goods lists, banners and
 * one rank bean.
 */
package com.belrivel.kemai.bean.member

import com.belrivel.kemai.bean.home.BannerBean
import com.belrivel.kemai.bean.home.func.MExclusiveResult
import com.belrivel.kemai.bean.mine.order.ExclusiveResult

/**
 * Both goods lists reuse ExclusiveResult.GoodsBean, so they share one item shape.
 */
data class MemberRankResult(val rank_list: MutableList<MemberRankEntity>,val member_rank_id: Int,
                            val card_number: String,
                            val vipdiscounts: List<ExclusiveResult.GoodsBean>,
                            val vip: List<ExclusiveResult.GoodsBean>,
                            val bannar: MutableList<BannerBean>,
                            val rank: MExclusiveResult.RankBean)
