/*
 * Nullable string fields for one goods entry shown within a split order row.
 */
package com.belrivel.kemai.bean.mine.order

data class SplitGoodsEntity(
    var cover: String?,
    var title: String?,
    var num: String?,
    var price: String?
)
