/*
 * Lists the coupons a member can apply, one ResultBean per coupon, with every value kept as a
 * string.
 */
package com.belrivel.kemai.bean.mine.order;

import cc.runa.rsupport.network.BaseResult;

import java.util.List;

/**
 * 描述：可使用优惠券
 */
public class AvailableCouponResult extends BaseResult {

    public List<ResultBean> result;

    public static class ResultBean {

        public String member_coupon_id;
        /**
         * A String, so any check against a state compares text, not numbers.
         */
        public String status;
        public String full_subtraction_price;
        public String actual_price;
        public String start_time;
        public String end_time;
        public String title;
    }
}
