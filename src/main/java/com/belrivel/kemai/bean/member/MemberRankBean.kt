package com.belrivel.kemai.bean.member

/**
 *特权图标和标题
 */
data class MemberRankBean(val title: String,
                          val pic: String) {

}
