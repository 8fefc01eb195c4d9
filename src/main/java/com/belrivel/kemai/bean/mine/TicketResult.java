/*
 * Holds the decoded response for one coupon's detail page: result carries a single ResultBean, and
 * every value in it, prices and times included, is kept as the server's string.
 */
package com.belrivel.kemai.bean.mine;

import cc.runa.rsupport.network.BaseResult;

/**
 * 描述：优惠券详情页
 */
public class TicketResult extends BaseResult {

    public ResultBean result;

    public static class ResultBean {

        /**
         * actual_price : 0.50
         * full_subtraction_price : 满1000.00用1.00抵用券入口
         * start_time : 2019-01-01 00:00:00
         * end_time : 2019-08-21 00:00:00
         * title : 限时优惠第一个中街口
         * description : 这是图文详情
         * qrcode :
         * barcode :
         */

        public String actual_price;
        /**
         * Free text rather than a number, so nothing here splits out the spend threshold or the
         * amount off.
         */
        public String full_subtraction_price;
        public String start_time;
        public String end_time;
        public String title;
        public String description;
        public String qrcode;
        public String barcode;
    }
}
