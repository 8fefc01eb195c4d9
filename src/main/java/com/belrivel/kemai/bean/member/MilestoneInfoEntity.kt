package com.belrivel.kemai.bean.member

/**
 * Data class equality compares all six fields, including is_check.
 */
data class MilestoneInfoEntity(
	val member_id:Int,
	val title:String,
	val file:String,
	val detail_file:String,
	//里程碑id
	val achievement_id:Int,
	//领取状态 0待领取 1已领取 2未达成
	val is_check:Int
)
