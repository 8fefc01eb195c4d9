package com.belrivel.kemai.bean.goods

import cc.runa.rsupport.network.BaseResult

/**
 * 商城数据bean
 */
data class MallDataResult(
		val result: MallDataBean,
		val explore_list: List<ExploreBean>
) : BaseResult()
