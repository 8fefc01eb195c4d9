/*
 * Network result that carries an optional explore list child and a float scale.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.explore.ExploreListChild

data class ExploreResult(
    var child: ExploreListChild?,
    var scale: Float
) : BaseResult()
