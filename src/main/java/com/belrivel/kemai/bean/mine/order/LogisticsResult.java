/*
 * Decodes the logistics view of one order. result holds the order's payment, courier and delivery
 * details with its goods lines, express holds the tracking entries, and recommend holds suggested
 * goods. The nested beans only carry data. ExpressBean is also reused by the refund detail
 * response. Apart from status, values stay strings as sent.
 */
package com.belrivel.kemai.bean.mine.order;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.goods.cart.GuessBean;

import java.util.List;

public class LogisticsResult extends BaseResult {

    /**
     * result : {"order_attach_id":"33","order_attach_number":"18072112191945","total_back_integral":"16.00","pay_time":"2018-07-21 14:15:21","express_name":"中通快递","express_number":"6343586","create_time":"2018-07-21 12:19:22","deliver_time":"2018-07-21 14:15:27","express_value":"{\"order_attach_id\":\"1\",\"order_attach_number\":\"6387999109\",\"create_time\":\"2018-08-07 16:01:00\",\"pay_time\":\"2018-08-07 16:01:00\",\"express_company\":\"中通快递\"}","pay_channel":"wechat","status":"1","update_time":"2018-07-21 15:22:59","order_goods_details":[{"order_goods_id":"36","order_attach_id":"33","goods_name":"测试商品018-07-13","file":"/static/upload_file/20180713/c2423ae3e30f26e71e87631ee0d89ced.jpg","goods_attr":"紫色-11","quantity":"2","single_price":"19.00","total_price":"38.00","status":"1"}]}
     * recommend : [{"goods_id":"4","shop_price":"0.0000","discount_price":"10.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"神仙水","goods_origin_name":"原产地","goods_name":"ce'sh","sold":0},{"goods_id":"5","shop_price":"0.0000","discount_price":"10.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"面霜","goods_origin_name":"原产地","goods_name":"神仙水","sold":1}]
     */

    public ResultBean result;
    /**
     * Tracking entries, each with its message text and times; the field has no initializer, so it
     * stays null rather than empty when nothing fills it.
     */
    public List<ExpressBean> express;
    public List<GuessBean> recommend;

    /**
     * Order-level data; order_goods_details lists each purchased line of the order.
     */
    public static class ResultBean {
        /**
         * order_attach_id : 33
         * order_attach_number : 18072112191945
         * total_back_integral : 16.00
         * pay_time : 2018-07-21 14:15:21
         * express_name : 中通快递
         * express_number : 6343586
         * create_time : 2018-07-21 12:19:22
         * deliver_time : 2018-07-21 14:15:27
         * express_value : {"order_attach_id":"1","order_attach_number":"6387999109","create_time":"2018-08-07 16:01:00","pay_time":"2018-08-07 16:01:00","express_company":"中通快递"}
         * pay_channel : wechat
         * status : 1
         * update_time : 2018-07-21 15:22:59
         * order_goods_details : [{"order_goods_id":"36","order_attach_id":"33","goods_name":"测试商品018-07-13","file":"/static/upload_file/20180713/c2423ae3e30f26e71e87631ee0d89ced.jpg","goods_attr":"紫色-11","quantity":"2","single_price":"19.00","total_price":"38.00","status":"1"}]
         */

        public String order_attach_id;
        public String order_attach_number;
        public String total_back_integral;
        public String pay_time;
        public String express_name;
        public String express_number;
        public String create_time;
        public String deliver_time;
        /**
         * A JSON object encoded inside a string, as the sample shows, so it needs a second parse
         * before its keys can be read.
         */
        public String express_value;
        public String pay_channel;
        /**
         * Unlike the other status fields in these responses, this one is an int and is compared as
         * a number, although the sample sends it as the text 1.
         */
        public int status;
        public String update_time;
        public List<OrderGoodsDetailsBean> order_goods_details;

        /**
         * One goods line: in the sample, quantity 2 at single_price 19.00 gives total_price 38.00.
         */
        public static class OrderGoodsDetailsBean {
            /**
             * order_goods_id : 36
             * order_attach_id : 33
             * goods_name : 测试商品018-07-13
             * file : /static/upload_file/20180713/c2423ae3e30f26e71e87631ee0d89ced.jpg
             * goods_attr : 紫色-11
             * quantity : 2
             * single_price : 19.00
             * total_price : 38.00
             * status : 1
             */

            public String order_goods_id;
            public String order_attach_id;
            public String goods_name;
            public String file;
            public String goods_attr;
            /**
             * Text, so any arithmetic on quantity and the prices must parse it first.
             */
            public String quantity;
            public String single_price;
            public String total_price;
            public String status;
        }
    }

    /**
     * Also used by RefundDetailResult for its express list.
     */
    public static class ExpressBean {
        /**
         * time : 2018-08-04 12:15:58
         * ftime : 2018-08-04 12:04:32
         * data : 2018-08-04 12:04:32
         * status : 1
         */

        public String context;
        public String time;
        public String data;
        public String status;
    }
}
