/*
 * Extends BaseResult with a UserInfoBean payload and a mutable token string.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult
import java.io.Serializable

data class UserInfoResult(val data: UserInfoBean,var token:String) : BaseResult(), Serializable
