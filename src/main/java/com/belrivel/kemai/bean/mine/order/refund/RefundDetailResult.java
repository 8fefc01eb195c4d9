/*
 * Decodes one refund request's details. result merges the refunded goods line, its order and
 * payment data, and the refund outcome into one flat bean of strings. express lists
 * return-shipment tracking entries in the same ExpressBean shape the logistics response uses.
 */
package com.belrivel.kemai.bean.mine.order.refund;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.mine.order.LogisticsResult;

import java.util.List;

public class RefundDetailResult extends BaseResult {


    /**
     * result : {"file":"/static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg","goods_name":"香水","goods_attr":"颜色:蓝色;型号:小","quantity":"1","status":"0","order_goods_id":"23","single_price":"43.00","subtotal_price":"43.00","order_attach_id":"64","pay_channel":"wechat","pay_time":"2018-09-09 10:46:48","take_id":"9","create_time_format":"","update_time_format":"","order_goods_status":"4","order_goods_refund_number":"18090911545755","order_goods_refund_id":"10","reason":"不","status":"0","type":"1","deliver_time":"","express_value":"","express_number":"","refuse_reason":"不想退啊","return_type":"refund","total_used_integral":"0","total_back_integral":"24","refund_amount":"43.00","order_attach_number":"18090910511164","express_name":""}
     * express : []
     */

    public ResultBean result;
    /**
     * Arrives as an empty array in the sample, so readers must handle a list with no entries.
     */
    public List<LogisticsResult.ExpressBean> express;

    /**
     * Flat bean for the refund: goods, order and refund fields sit side by side with no nesting.
     */
    public static class ResultBean {
        /**
         * file : /static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg
         * goods_name : 香水
         * goods_attr : 颜色:蓝色;型号:小
         * quantity : 1
         * status : 0
         * order_goods_id : 23
         * single_price : 43.00
         * subtotal_price : 43.00
         * order_attach_id : 64
         * pay_channel : wechat
         * pay_time : 2018-09-09 10:46:48
         * take_id : 9
         * create_time_format :
         * update_time_format :
         * order_goods_status : 4
         * order_goods_refund_number : 18090911545755
         * order_goods_refund_id : 10
         * reason : 不
         * status : 0
         * type : 1
         * deliver_time :
         * express_value :
         * express_number :
         * refuse_reason : 不想退啊
         * return_type : refund
         * total_used_integral : 0
         * total_back_integral : 24
         * refund_amount : 43.00
         * order_attach_number : 18090910511164
         * express_name :
         */

        public String file;
        public String goods_name;
        public String goods_attr;
        public String quantity;
        /**
         * The sample sends status twice, both times with the value 0; this single field receives
         * it.
         */
        public String status;
        public String order_goods_id;
        public String single_price;
        /**
         * In the sample, quantity 1 at single_price 43.00 gives subtotal_price 43.00, and
         * refund_amount is also 43.00.
         */
        public String subtotal_price;
        public String order_attach_id;
        public String pay_channel;
        public String pay_time;
        public String take_id;
        /**
         * These can be empty strings, as in the sample, so code that formats them must allow blank
         * text.
         */
        public String create_time_format;
        public String update_time_format;
        public String order_goods_status;
        public String order_goods_refund_number;
        public String order_goods_refund_id;
        public String reason;
        public String type;
        public String deliver_time;
        public String express_value;
        public String express_number;
        /**
         * Refusal text, which is filled in the sample even though status is 0.
         */
        public String refuse_reason;
        /**
         * Text tag for the kind of return; the sample value is refund.
         */
        public String return_type;
        public String total_used_integral;
        public String total_back_integral;
        public String refund_amount;
        public String order_attach_number;
        public String express_name;
    }
}
