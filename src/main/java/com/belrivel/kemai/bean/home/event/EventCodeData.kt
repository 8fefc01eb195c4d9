/*
 * Describes an activity by title, file, start and end time and code; Serializable allows Java
 * serialization.
 */
package com.belrivel.kemai.bean.home.event

import java.io.Serializable

data class EventCodeData(
    val title: String,
    val detail_file: String,
    val start_time: String,
    val end_time: String,
    val activity_code: String
):Serializable
