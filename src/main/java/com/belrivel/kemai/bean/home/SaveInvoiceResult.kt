package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

/**
 * Extends BaseResult and adds only the member_invoice_id string.
 */
data class SaveInvoiceResult(
    val member_invoice_id: String
):BaseResult()
