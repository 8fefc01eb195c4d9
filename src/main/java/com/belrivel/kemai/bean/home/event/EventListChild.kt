/*
 * Describes one activity list entry; only number is var and can change after construction.
 */
package com.belrivel.kemai.bean.home.event

data class EventListChild(
    val activity_id: String,
    val title: String,
    val keyword: String,
    var number: String,
    val file: String
)
