/*
 * List item for the "my footprints" screen. One TrackResult holds a banner list and a list of
 * visited goods, and getItemType always returns 0. Goods is the row model. It is built with a
 * constructor and then changed through chained setters that bind IDs and toggle the collect state.
 */
package com.belrivel.kemai.bean;

import cc.runa.rsupport.network.BaseMultiResult;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的足迹
 */
public class TrackResult extends BaseMultiResult {
    /**
     * Lists are created at declaration, and the constructor copies into them. Later changes to the
     * caller's lists therefore do not affect this object.
     */
    public List<BannerData> banner = new ArrayList<>();
    public List<Goods> tracks = new ArrayList<>();

    /**
     * Both arguments must be non-null, because addAll on a null list throws NullPointerException.
     */
    public TrackResult(List<BannerData> banners, List<Goods> tracks) {
        this.banner.addAll(banners);
        this.tracks.addAll(tracks);
    }

    @Override
    public int getItemType() {
        // There is a single layout type, so every instance reports 0.
        return 0;
    }

    public static class Goods {
        public String cover;//封面
        public String title;//名称
        public String info;//所属分类
        /**
         * Gson reads either "price" or "market_price" into this field and writes it back as
         * "price". If both keys appear, the last one in the JSON wins.
         */
        @SerializedName(value = "price", alternate = {"market_price"})
        public String price;//原价
        /**
         * Same mapping for the discounted price, filled from "discount" or "shop_price".
         */
        @SerializedName(value = "discount", alternate = {"shop_price"})
        public String discount;//折扣价
        public String collect;//是否被收藏
        public String origin;//原产地
        public int type;//布局类型
        public boolean isCheck;//是否被选中
        /**
         * Both IDs default to an empty string rather than null, so rows built without binding
         * still compare and display safely.
         */
        public String collectID = "";//藏品ID
        public String goodsID = "";//商品ID

        /**
         * A new row always starts as not collected ("0") and unchecked. IDs are attached
         * afterwards by chaining, e.g. new Goods(...).bindGoodsID("53").changeCollect("1").
         */
        public Goods(String cover, String title, String info, String price, String discount, String origin,
                     int type) {
            this.cover = cover;
            this.title = title;
            this.info = info;
            this.price = price;
            this.discount = discount;
            this.origin = origin;
            this.collect = "0";
            this.type = type;
            this.isCheck = false;
        }

        /**
         * 绑定商品id
         *
         * @param id id
         * @return 自己
         */
        public Goods bindGoodsID(String id) {
            this.goodsID = id;
            return this;
        }

        /**
         * 绑定收藏id
         *
         * @param id id
         * @return 自己
         */
        public Goods bindCollectID(String id) {
            this.collectID = id;
            return this;
        }

        /**
         * 改变收藏状态
         *
         * @param state 状态
         * @return 自己
         */
        public Goods changeCollect(String state) {
            // Replaces the collect flag and returns this row so the call can be chained after the
            // binders.
            this.collect = state;
            return this;
        }
    }
}
