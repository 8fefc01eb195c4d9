/*
 * Packs a cart bean and guess beans into one list item tagged by itemType; data-class equality
 * compares only itemType.
 */
package com.belrivel.kemai.bean.goods.cart

import cc.runa.rsupport.network.BaseMultiResult

data class TransCartData(override val itemType: Int) : BaseMultiResult() {

    var goods: CartBean? = null
    val guess = mutableListOf<GuessBean>()

    /**
     * Returns this so setters chain after construction.
     */
    fun setCartData(data: CartBean?): TransCartData {
        this.goods = data
        return this
    }

    fun setGuessData(data: List<GuessBean>): TransCartData {
        // Appends rather than replaces, so repeated calls accumulate entries.
        this.guess.addAll(data)
        return this
    }
}
