/*
 * Extends BaseResult and carries one AddressAddBean in the field named data.
 */
package com.belrivel.kemai.bean.goods

import cc.runa.rsupport.network.BaseResult

data class AddressAddResult(
    val data: AddressAddBean,
): BaseResult()
