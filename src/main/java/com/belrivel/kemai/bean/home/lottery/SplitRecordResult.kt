/*
 * A list item whose Int itemType is set at construction, with mutable string fields filled in
 * afterwards.
 */
package com.belrivel.kemai.bean.home.lottery

import cc.runa.rsupport.network.BaseMultiResult

class SplitRecordResult(override val itemType: Int) : BaseMultiResult() {
    /**
     * Sets only id and status; every other field stays an empty string until assigned.
     */
    constructor(type: Int, orderID: String, status: String) : this(type) {
        this.id = orderID
        this.status = status
    }

    var date: String = ""
    var id: String = ""
    var status: String = ""
    /**
     * A separate string field, unrelated to the Int itemType.
     */
    var type: String = ""
    var cover: String = ""
    var title: String = ""
}
