/*
 * BaseResult subclass whose only added field is a UserBean payload.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class UserResult(val data: UserBean) : BaseResult()
