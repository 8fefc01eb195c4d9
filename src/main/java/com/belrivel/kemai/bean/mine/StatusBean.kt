/*
 * Holds four integer counts, one per usage state.
 */
package com.belrivel.kemai.bean.mine

data class StatusBean(
    val unused: Int,
    val unusable: Int,
    val been_used: Int,
    val have_expired: Int
)
