package com.belrivel.kemai.wxapi

import com.google.gson.annotations.SerializedName

/**
 * 微信 /sns/userinfo 返回的用户信息
 */
data class WxUserResult(
        @SerializedName("openid") val openID: String,
        @SerializedName("unionid") val unionID: String,
        val nickname: String,
        @SerializedName("headimgurl") val avatarUrl: String
)
