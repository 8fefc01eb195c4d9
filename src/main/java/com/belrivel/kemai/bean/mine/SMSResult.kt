/*
 * Carries only an Int sms_code on top of BaseResult.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class SMSResult(
    val sms_code: Int
) : BaseResult()
