package com.belrivel.kemai.bean.home

/**
 * Pairs the day list sign_list with the consume_sign value.
 */
data class SignInfoEntity(
    val sign_list: List<SignInfoBean>,
    val consume_sign: Int
)
