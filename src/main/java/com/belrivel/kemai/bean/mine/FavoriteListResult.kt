/*
 * Pairs a FavoriteGoodsEntity page with a banner list on top of BaseResult; banner alone is var,
 * so it can be reassigned.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

import com.belrivel.kemai.bean.BannerData

data class FavoriteListResult(
        val result: FavoriteGoodsEntity,
        var banner: List<BannerData>
) : BaseResult()
