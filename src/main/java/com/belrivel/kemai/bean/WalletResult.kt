/*
 * Extends BaseResult with one result field holding the WalletEntity, both money and records.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class WalletResult(
    val result: WalletEntity,
) : BaseResult()
