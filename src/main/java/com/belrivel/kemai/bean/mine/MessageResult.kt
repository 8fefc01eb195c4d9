/*
 * Pairs a MessageEntity page with a list of BannerBean, extending BaseResult.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.home.BannerBean

data class MessageResult(
    val result: MessageEntity,
    val banner: List<BannerBean>
) : BaseResult()
