/*
 * Decodes the data needed to start a refund for one goods line. result carries the order, payment
 * and line details as strings, and the bean is Serializable so it can be passed on through Java
 * serialization.
 */
package com.belrivel.kemai.bean.mine.order.refund;

import cc.runa.rsupport.network.BaseResult;

import java.io.Serializable;

public class RefundInitiateResult extends BaseResult {

    /**
     * result : {"order_attach_id":"66","order_attach_number":"18090911511540","total_back_integral":"318.02","pay_time":"2018-09-09 12:00:13","create_time_format":"9","update_time_format":"9","file":"/static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg","goods_name":"香水","goods_attr":"颜色:蓝色;型号:小","quantity":"4","single_price":"43.00","subtotal_price":"172.00","order_goods_id":"25","pay_channel":"wechat"}
     */

    public ResultBean result;

    /**
     * Serializable holds here because every field is a String; adding a field of a
     * non-serializable type would make writing the bean fail.
     */
    public static class ResultBean implements Serializable {
        /**
         * order_attach_id : 66
         * order_attach_number : 18090911511540
         * total_back_integral : 318.02
         * pay_time : 2018-09-09 12:00:13
         * create_time_format : 9
         * update_time_format : 9
         * file : /static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg
         * goods_name : 香水
         * goods_attr : 颜色:蓝色;型号:小
         * quantity : 4
         * single_price : 43.00
         * subtotal_price : 172.00
         * order_goods_id : 25
         * pay_channel : wechat
         */

        public String order_attach_id;
        public String order_attach_number;
        public String total_back_integral;
        public String pay_time;
        public String create_time_format;
        public String update_time_format;
        public String file;
        public String goods_name;
        public String goods_attr;
        public String quantity;
        public String single_price;
        /**
         * In the sample, quantity 4 at single_price 43.00 gives subtotal_price 172.00.
         */
        public String subtotal_price;
        public String order_goods_id;
        public String pay_channel;
        /**
         * Not in the sample; it stays null when the response omits it.
         */
        public String deliver_time;
    }
}
