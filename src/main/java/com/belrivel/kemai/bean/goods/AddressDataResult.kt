/*
 * Extends BaseResult and carries one AddressListBean page in the field named result.
 */
package com.belrivel.kemai.bean.goods

import cc.runa.rsupport.network.BaseResult

data class AddressDataResult (
    val result: AddressListBean
): BaseResult()
