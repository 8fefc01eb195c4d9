package com.belrivel.kemai.bean.goods.cart

import cc.runa.rsupport.network.BaseResult

/**
 * result:[{
 *          "cart_id": 38,
 *          "goods_id": 11,
 *          "goods_name": "AJ4",
 *          "cart_file": "http://dev.example/uploads/20180508/20180508015656_46580.jpg",
 *          "price": "100.00",
 *          "number": 1,
 *          "products_id": "66",
 *          "goods_attr": "36|||37|||",
 *          "inventory": "0",
 *          "isCheck": 0
 *      }],
 *  recommend_list:[]

 */
data class CartResult(var result: MutableList<CartBean>,val recommend_list: MutableList<GuessBean>) : BaseResult()
