/*
 * Unlike the other results here, it holds its SafeInfoBean under result, not data.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class SafeInfoResult(val result:SafeInfoBean) : BaseResult()
