/*
 * Immutable value holder for one explore item: its id, name, cover file and ratio, all stored as
 * strings.
 */
package com.belrivel.kemai.bean.explore

data class ExploreListChild(
    val explore_id: String,
    val explore_name: String,
    val cover_file: String,
    val ratio: String,
)
