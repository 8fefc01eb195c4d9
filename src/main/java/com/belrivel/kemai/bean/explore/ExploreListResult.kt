/*
 * Extends BaseResult to pair one page of explore items with the list of explore tags.
 */
package com.belrivel.kemai.bean.explore

import cc.runa.rsupport.network.BaseResult

data class ExploreListResult(
    val result: ExploreListEntity,
    val exploreTag: List<ExploreTagEntity>
): BaseResult()
