/*
 * Groups three banner lists, a single recommend object, and lists of booth, heart and explore
 * entries.
 */
package com.belrivel.kemai.bean.home

data class HomeDataBean(
    val banner1: List<BannerBean>,
    val banner2: List<BannerBean>,
    val banner3: List<BannerBean>,
    val recommend_list: RecommendBean,
    val class_list: List<BoothBean>,
    val heart_list: List<HeartBean>,
    val explore_list: List<ExploreBean>,
)
