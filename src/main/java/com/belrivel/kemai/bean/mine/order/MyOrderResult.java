/*
 * Decodes the paged order list for the personal center, together with a recommendation list and a
 * pay-password flag. result carries the paging counters and one DataBean per order, and each order
 * carries its goods lines. Every paging value and price is kept as a string, so callers parse
 * before doing arithmetic.
 */
package com.belrivel.kemai.bean.mine.order;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.goods.cart.GuessBean;

import java.util.List;

/**
 * 描述：个人中心-我的-订单列表（全部，待支付，待发货，待收货，已完成（确认收货））
 */
public class MyOrderResult extends BaseResult {


    /**
     * result : {"current_page":"1","total":"3","per_page":"5","last_page":1,"data":[{"create_time":"2018-09-09 12:04:41","order_attach_id":"72","number":"1","order_attach_number":"18090912044132","status":"1","distribution_type":"express","subtotal_price":"14.80","order_goods_list":[{"order_goods_id":"28","order_attach_id":"75","products_id":"1","goods_name":"ksdbfj","file":"/static/upload_file/20180831/c38d6555125a1bbdf17c72a9f7954f4c.png","goods_attr":"颜色:红色;型号:123","quantity":"1","single_price":"10.00","status":"1"}]},{"create_time":"2018-09-09 12:04:05","order_attach_id":"71","number":"2","order_attach_number":"18090912040531","status":"1","distribution_type":"express","subtotal_price":"4.80","order_goods_list":[]},{"create_time":"2018-09-09 12:02:28","order_attach_id":"70","number":"1","order_attach_number":"18090912022830","status":"1","distribution_type":"express","subtotal_price":"7.80","order_goods_list":[]}]}
     * recommend_list : [{"goods_id":"5","shop_price":"0.0000","discount_price":"18.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"1235","goods_origin_name":"5434","goods_name":"神仙水","sold":1},{"goods_id":"4","shop_price":"0.0000","discount_price":"10.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"神仙水","goods_origin_name":"原产地","goods_name":"ce'sh","sold":0},{"goods_id":"4","shop_price":"0.0000","discount_price":"10.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"神仙水","goods_origin_name":"原产地","goods_name":"ce'sh","sold":0}]
     * has_pay_password : 1
     */

    public ResultBean result;
    /**
     * A string flag as sent; the sample holds 1, and checks against it compare text.
     */
    public String has_pay_password;
    /**
     * Suggested goods shown with the list, decoded into the shared GuessBean from the cart
     * package.
     */
    public List<GuessBean> recommend_list;

    /**
     * Paging envelope: in the sample, a total of 3 orders at per_page 5 fits on one page, so
     * last_page is 1 and data holds all three.
     */
    public static class ResultBean {
        /**
         * current_page : 1
         * total : 3
         * per_page : 5
         * last_page : 1
         * data : [{"create_time":"2018-09-09 12:04:41","order_attach_id":"72","number":"1","order_attach_number":"18090912044132","status":"1","distribution_type":"express","subtotal_price":"14.80","order_goods_list":[{"order_goods_id":"28","order_attach_id":"75","products_id":"1","goods_name":"ksdbfj","file":"/static/upload_file/20180831/c38d6555125a1bbdf17c72a9f7954f4c.png","goods_attr":"颜色:红色;型号:123","quantity":"1","single_price":"10.00","status":"1"}]},{"create_time":"2018-09-09 12:04:05","order_attach_id":"71","number":"2","order_attach_number":"18090912040531","status":"1","distribution_type":"express","subtotal_price":"4.80","order_goods_list":[]},{"create_time":"2018-09-09 12:02:28","order_attach_id":"70","number":"1","order_attach_number":"18090912022830","status":"1","distribution_type":"express","subtotal_price":"7.80","order_goods_list":[]}]
         */

        public String current_page;
        public String total;
        public String per_page;
        /**
         * A String field, though the sample sends last_page as a bare number; comparing it with
         * current_page means parsing both.
         */
        public String last_page;
        /**
         * Orders on the current page, in the order the server sends them.
         */
        public List<DataBean> data;

        /**
         * A single order: its number, state, delivery type, subtotal and purchased lines.
         */
        public static class DataBean {
            /**
             * create_time : 2018-09-09 12:04:41
             * order_attach_id : 72
             * number : 1
             * order_attach_number : 18090912044132
             * status : 1
             * distribution_type : express
             * subtotal_price : 14.80
             * order_goods_list : [{"order_goods_id":"28","order_attach_id":"75","products_id":"1","goods_name":"ksdbfj","file":"/static/upload_file/20180831/c38d6555125a1bbdf17c72a9f7954f4c.png","goods_attr":"颜色:红色;型号:123","quantity":"1","single_price":"10.00","status":"1"}]
             */

            public String create_time;
            public String order_attach_id;
            public String number;
            public String order_attach_number;
            public String status;
            public String distribution_type;
            /**
             * Order subtotal as text, for example 14.80 in the first sample order.
             */
            public String subtotal_price;
            /**
             * Can be an empty list, as the second and third sample orders show, so code that reads
             * the first line must check the size.
             */
            public List<OrderGoodsListBean> order_goods_list;

            /**
             * One purchased line of an order; only the fields listed here are kept from each JSON
             * element, so sample keys such as order_goods_id are not read.
             */
            public static class OrderGoodsListBean {
                /**
                 * products_id : 1
                 * goods_name : ksdbfj
                 * file : /static/upload_file/20180831/c38d6555125a1bbdf17c72a9f7954f4c.png
                 * goods_attr : 颜色:红色;型号:123
                 * quantity : 1
                 * single_price : 10.00
                 * status : 1
                 */

                public String products_id;
                public String goods_id;
                public String goods_name;
                public String file;
                /**
                 * Attribute text held as one string; in the sample it is name:value pairs joined
                 * by semicolons, and nothing here splits it.
                 */
                public String goods_attr;
                public String quantity;
                public String single_price;
                public String status;
            }
        }
    }
}
