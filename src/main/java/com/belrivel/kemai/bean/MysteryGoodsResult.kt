/*
 * Wraps one MysteryGoodsEntity, under the name data, in a BaseResult subclass.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class MysteryGoodsResult(val data: MysteryGoodsEntity) : BaseResult()
