/*
 * Describes one cart line as strings plus a selection flag; only number and isCheck are var, so
 * quantity and selection alone can change after construction.
 */
package com.belrivel.kemai.bean.goods.cart

data class CartBean(val cart_id : String,
                    val goods_id : String,
                    val goods_name : String,
                    val cart_file : String,
                    val price : String,
                    var number : String,
                    val products_id : String,
                    val goods_attr : String,
                    val inventory : String,
                    var isCheck : Boolean)
