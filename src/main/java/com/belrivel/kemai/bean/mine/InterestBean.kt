/*
 * Holds one interest with an Int id; isCheck alone is var, so selection can change without
 * copying.
 */
package com.belrivel.kemai.bean.mine

data class InterestBean(
        val interest_name: String,
        val interest_id: Int,
        val file: String,
        var isCheck: Boolean
)
