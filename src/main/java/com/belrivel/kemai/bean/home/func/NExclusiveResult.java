/*
 * Response bean for the new-product recommendation page. It combines banners, a coupon list and
 * one page of goods whose items reuse ExclusiveResult.GoodsBean. All scalars are Strings, matching
 * the sample JSON.
 */
package com.belrivel.kemai.bean.home.func;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.mine.order.ExclusiveResult;

import java.util.List;

/**
 * 新品推荐专享
 */
public class NExclusiveResult extends BaseResult {

    /**
     * The field name has to keep the response key's spelling.
     */
    public List<ExclusiveResult.BannerBean> bannar;
    public List<CouponBean> coupon;
    public ResultBean result;

    /**
     * Holds the paging block. In the sample, per_page 15 and total 1 give last_page 1.
     */
    public static class ResultBean {
        /**
         * current_page : 1
         * data : [{"CouponDiscounts":"0","activity_id":0,"activity_price":88,"flag":0,"goods_classify_name":"衣服","goods_id":4,"goods_name":"测试","is_actgoods":0,"is_integral":"0","market_price":"111.00","shop_price":"100.00","price":"100.00","integral":"0"}]
         * last_page : 1
         * per_page : 15
         * total : 1
         */
        public String current_page;
        public String last_page;
        public String per_page;
        public String total;
        /**
         * Items share the goods model of the member-exclusive page, so both screens can bind rows
         * the same way.
         */
        public List<ExclusiveResult.GoodsBean> data;
    }

    /**
     * The sample shows actual_price 10 and full_subtraction_price 100 as numbers, but the fields
     * are Strings, so callers parse them. start_time and end_time are not in the sample and may be
     * null.
     */
    public static class CouponBean {
        /**
         * actual_price : 10
         * coupon_id : 1
         * flag : 0
         * full_subtraction_price : 100
         * title : 优惠券
         */
        public String actual_price;
        public String coupon_id;
        public String end_time;
        public String flag;
        public String full_subtraction_price;
        public String start_time;
        public String title;
    }
}
