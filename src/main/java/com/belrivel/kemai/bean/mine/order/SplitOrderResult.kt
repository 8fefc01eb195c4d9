/*
 * Builds one row of a multi-type list, where itemType is set at construction and read through the
 * BaseMultiResult override. Order fields start as empty strings, and the totals start as "0" and
 * "0.00" until they are assigned.
 */
package com.belrivel.kemai.bean.mine.order

import cc.runa.rsupport.network.BaseMultiResult

class SplitOrderResult : BaseMultiResult {
    /**
     * The setter is private, so only the constructors here assign the type and outside code cannot
     * change it after creation.
     */
    override var itemType = 0
        private set

    constructor(type: Int) : super() {
        itemType = type
    }

    var id: String = ""
    var goodsID: String = ""
    var specificationID: String = ""
    var orderNumber: String = ""
    var date: String = ""
    var status: String = ""
    var refine: String = ""
    var backType: String = ""
    var totalNum: String = "0"
    var totalPrice: String = "0.00"
    var goods: SplitGoodsEntity? = null

    /**
     * Delegates to the type-only constructor first, then fills id, orderNumber and status; every
     * other field keeps its default.
     */
    constructor(type: Int, orderID: String, orderNumber: String, status: String) : this(type) {
        this.id = orderID
        this.orderNumber = orderNumber
        this.status = status
    }
}
