/*
 * Extends BaseResult to carry a TrackInfoEntity page, a BannerData list and a cart count.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.BannerData

data class TrackListResult(
    val result: TrackInfoEntity,
    val bannar: List<BannerData>,
    val cartnum: String
):BaseResult()
