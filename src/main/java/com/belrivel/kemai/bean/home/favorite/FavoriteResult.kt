/*
 * Extends BaseResult with a list of FavoriteGoodsData entries under the data field.
 */
package com.belrivel.kemai.bean.home.favorite

import cc.runa.rsupport.network.BaseResult

data class FavoriteResult(
    val data: List<FavoriteGoodsData>
) : BaseResult()
