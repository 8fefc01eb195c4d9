/*
 * Immutable value holder for one explore tag, made up of its id, title and flag strings.
 */
package com.belrivel.kemai.bean.explore

data class ExploreTagEntity(
    val explore_tag_id: String,
    val title: String,
    val flag: String,
)
