/*
 * Models one row of a mixed list on the exclusive page, where a row is a banner carousel, a
 * coupon, a VIP rank block or a co-branded product. The caller picks the row kind with setItemType
 * and fills the matching field through chained setters that each return this. The overridden
 * getItemType then reports that kind. Banners pile up in a list that starts empty, while the other
 * blocks each hold one bean.
 */
package com.belrivel.kemai.bean.mine.order;

import cc.runa.rsupport.network.BaseMultiResult;

import com.google.gson.annotations.SerializedName;
import com.belrivel.kemai.bean.home.func.MExclusiveResult;
import com.belrivel.kemai.bean.home.func.NExclusiveResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：专属块，轮播图，优惠券，vip礼包，vip排名，专属联名商品
 */
public class ExclusiveResult extends BaseMultiResult {

    //定义是哪些块
    private int current = 0;
    /**
     * Returns the value last passed to setItemType, or 0 if it was never called.
     */
    @Override
    public int getItemType() {
        return current;
    }

    public ExclusiveResult setItemType(int current) {
        this.current = current;
        return this;
    }

    //轮播图
    public ExclusiveResult setBanners(List<BannerBean> banners) {
        // Appends rather than replaces, so two calls stack both lists; a null argument makes
        // addAll throw NullPointerException.
        this.banners.addAll(banners);
        return this;
    }

    public String title;
    public ExclusiveResult setTitle(String title) {
        this.title = title;
        return this;
    }
    public List<BannerBean> banners = new ArrayList<>();

    //优惠券
    public NExclusiveResult.CouponBean coupon;
    public ExclusiveResult setCoupon(NExclusiveResult.CouponBean coupon) {
        this.coupon = coupon;
        return this;
    }

    //vip礼包排名
    public MExclusiveResult.RankBean rank;
    public ExclusiveResult setRank(MExclusiveResult.RankBean rank) {
        this.rank = rank;
        return this;
    }

    //专属联名商品
    public GoodsBean product;
    public ExclusiveResult setProduct(GoodsBean product) {
        this.product = product;
        return this;
    }


    /********************轮播图*******************/
    public static class BannerBean {
        public String file;
        public String type;
        public String title;
        public String content;
    }


    /********************专属联名商品*******************/
    public static class GoodsBean {

        /**
         * goods_id : 1
         * shop_price : 58.0000
         * discount_price : 50.00
         * file :
         * goods_origin_name : b地域
         * keyword : 哈哈
         */

        public String goods_name;
        public String goods_id;
        public String shop_price;
        /**
         * Gson fills this from newcomer_price or, failing that, from vipdiscounts_price; if both
         * keys arrive, the one read last wins, and written JSON uses newcomer_price.
         */
        @SerializedName(value = "newcomer_price", alternate = "vipdiscounts_price")
        public String discount_price;
        public String file;
        public String goods_origin_name;
        //关键词
        public String keyword;
    }

}
