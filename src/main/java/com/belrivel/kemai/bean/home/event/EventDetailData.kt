/*
 * Groups one activity's detail fields, all strings, with its nested EventCodeData record.
 */
package com.belrivel.kemai.bean.home.event

data class EventDetailData(
    val activity_id: String,
    val title: String,
    val keyword: String,
    val number: String,
    val detail_file: String,
    val description: String,
    val flag: String,
    val activity: EventCodeData
)
