/*
 * Extends BaseResult with a single avatar string.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class UserAvatarResult(val avatar: String) : BaseResult()
