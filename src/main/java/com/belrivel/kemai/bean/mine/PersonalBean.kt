/*
 * Holds a person's profile fields as strings; sex alone is an Int.
 */
package com.belrivel.kemai.bean.mine

data class PersonalBean(
    val phone: String,
    val avatar: String,
    val username: String,
    val nickname: String,
    val sex: Int,
    val profile: String,
    val city: String,
    val birthday: String,
    val email: String
)
