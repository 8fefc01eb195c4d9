/*
 * An id and title pair, with both values kept as strings.
 */
package com.belrivel.kemai.bean.home

data class StoreFilterResult(val id:String, val title:String)
