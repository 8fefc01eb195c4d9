/*
 * Mutable, serializable holder of a member's account and profile fields, each stored as a string.
 */
package com.belrivel.kemai.bean.mine

import java.io.Serializable

/**
 * Every parameter defaults to an empty string, so a no-argument constructor exists and unset
 * fields read as empty rather than null.
 */
data class UserInfoBean(
        var member_id: String = "",
        var phone: String = "",
        var avatar: String = "",
        var nickname: String = "",
        var city: String = "",
        var sex: String = "",
        var email: String = "",
        var birth: String = "",
        var member_rong_token: String = "",
        var unionId: String = "",
        var profile:String = "",
        var mark:String = "",
        var member_coupon:String = "",
        var weibo:String ="") : Serializable
