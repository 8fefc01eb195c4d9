/*
 * Pairs one type string with its list of milestone entries.
 */
package com.belrivel.kemai.bean.member

data class MilestoneInfoResult(val type:String,val list:MutableList<MilestoneInfoEntity>)
