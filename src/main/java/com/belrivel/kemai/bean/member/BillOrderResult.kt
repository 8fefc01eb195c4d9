/*
 * One page of bill orders, with its paging counts held as strings.
 */
package com.belrivel.kemai.bean.member

data class BillOrderResult(
        val total: String,
        val per_page: String,
        val current_page: String,
        val last_page: String,
        val data: List<BillOrderEntity>
)
