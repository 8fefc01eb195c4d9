/*
 * Holds one membership rank: name, minimum points, files, a mark, cha_points, next_rank and a
 * nested MemberRankBean list.
 */
package com.belrivel.kemai.bean.member

data class MemberRankEntity(
        val member_rank_id : Int,
        val rank_name : String,
        val min_points : Int,
        val ship_id:String,
        val file : String,
        val file2 : String,
        val mark : String,
        val cha_points : Int,
        val ship_list:MutableList<MemberRankBean>,
        val next_rank:String
)
