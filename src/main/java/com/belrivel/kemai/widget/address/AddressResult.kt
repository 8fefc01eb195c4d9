/*
 * Wraps the list of areas returned in a result that extends BaseResult.
 */
package com.belrivel.kemai.widget.address

import cc.runa.rsupport.network.BaseResult

data class AddressResult(val result: List<AddressBean>) : BaseResult()
