/*
 * Holds one message's describe text and its date_time, both as plain strings.
 */
package com.belrivel.kemai.bean.mine

data class MessageBean (
    val describe: String,
    val date_time: String
)
