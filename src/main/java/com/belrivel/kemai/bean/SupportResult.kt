/*
 * Carries two plain strings, data and flag, in a BaseResult subclass.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class SupportResult(val data:String,val flag:String) : BaseResult()
