/*
 * Network result that pairs a page of guess items with banner entries.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class GuessResult(
    val data: GuessEntity,
    val adv_list: List<BannerData>
):BaseResult()
