/*
 * A tag holding only title text, nested in StoreDetailEntity.shop_tag.
 */
package com.belrivel.kemai.bean.home

data class StoreDetailTagEntity(val title:String)
