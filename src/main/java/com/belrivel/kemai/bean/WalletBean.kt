/*
 * One page of WalletRecord rows, with every paging number kept as a string.
 */
package com.belrivel.kemai.bean

data class WalletBean(
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data: MutableList<WalletRecord>
)
