/*
 * Pairs BaseResult with one StoreDetailEntity carried in its result property.
 */
package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

data class StoreDetailResult(val result:StoreDetailEntity):BaseResult()
