/*
 * Wraps one page of bill orders in a BaseResult response.
 */
package com.belrivel.kemai.bean.member

import cc.runa.rsupport.network.BaseResult

data class BillsResult(val result: BillOrderResult) : BaseResult()
