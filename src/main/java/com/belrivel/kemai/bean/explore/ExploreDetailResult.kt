/*
 * Pairs one post's details with a page of recommended items, as a BaseResult.
 */
package com.belrivel.kemai.bean.explore

import cc.runa.rsupport.network.BaseResult

data class ExploreDetailResult(val result: ExploreDetailEntity, val recommend_list: ERecommendEntity) : BaseResult()
