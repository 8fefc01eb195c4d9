/*
 * Wraps one MysteryCheckEntity, under the name data, in a BaseResult subclass.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class MysteryCheckResult(val data: MysteryCheckEntity) : BaseResult()
