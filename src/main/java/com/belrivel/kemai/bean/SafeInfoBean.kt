/*
 * Holds four string fields, three states and a phone, all declared non-null.
 */
package com.belrivel.kemai.bean

data class SafeInfoBean(
        val password_state:String,
        val phone_state:String,
        val pay_state:String,
        val phone:String

)
