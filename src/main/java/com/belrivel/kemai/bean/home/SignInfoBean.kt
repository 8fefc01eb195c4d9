package com.belrivel.kemai.bean.home

/**
 * is_sign and isReissue are mutable, and isReissue defaults to false when omitted.
 */
data class SignInfoBean(
    /**
     * 是否签到
     */
    var is_sign: Boolean,
    val day: Int,
    var isReissue: Boolean = false
)
