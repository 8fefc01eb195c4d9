/*
 * One record row whose fields are all strings, made Serializable so a whole record can go through
 * Java object serialization.
 */
package com.belrivel.kemai.bean

import java.io.Serializable

data class WalletRecord(
    val consumption_id: String,
    val type: String,
    val price: String,
    val create_time: String,
    val order_number: String,
    val enType: String,
    val status: String,
    val type2: String,
    val create_time2: String,

    ) : Serializable
