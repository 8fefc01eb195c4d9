/*
 * Holds six string values named for review categories, with no conversion applied.
 */
package com.belrivel.kemai.bean.goods

data class StatisticsData(
    val all: String,
    val newest: String,
    val good: String,
    val medium: String,
    val negative: String,
    val file: String)
