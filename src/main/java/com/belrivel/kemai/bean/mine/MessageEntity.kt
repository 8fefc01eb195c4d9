/*
 * Wraps a list of MessageBean items with its paging counters, all kept as strings.
 */
package com.belrivel.kemai.bean.mine

data class MessageEntity (
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data: MutableList<MessageBean>
)
