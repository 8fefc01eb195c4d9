/*
 * Pairs a usable_money string with the paged WalletBean of records.
 */
package com.belrivel.kemai.bean

data class WalletEntity(
    val usable_money: String,
    val detail: WalletBean
)
