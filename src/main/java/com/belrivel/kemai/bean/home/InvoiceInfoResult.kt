/*
 * Adds one InvoiceInfoEntity, held in result, to the fields inherited from BaseResult.
 */
package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

data class InvoiceInfoResult(val result:InvoiceInfoEntity):BaseResult()
