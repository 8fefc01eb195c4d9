/*
 * Decodes the order detail response. result holds one order with its totals, delivery data and
 * goods lines, adv holds one advertisement, recommend holds suggested goods and has_pay_password
 * holds a flag. The order bean covers two delivery kinds at once: consignee and address fields for
 * shipped orders and take_* fields for pickup. distribution_type tells which set applies. Nearly
 * every value is a string exactly as the server sent it.
 */
package com.belrivel.kemai.bean.mine.order;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.goods.cart.GuessBean;

import java.util.List;

/**
 * 描述：订单详情
 */
public class OrderDetailResult extends BaseResult {

    /**
     * adv : {"adv_id":"5","file":"/static/upload_file/20180827/e16a8b5ed366eb95f9b8c34e31737680.png","title":"我是","content":"这是我厚"}
     * recommend : [{"goods_id":"4","shop_price":"0.0000","discount_price":"10.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"神仙水","goods_origin_name":"原产地","goods_name":"ce'sh","sold":0},{"goods_id":"5","shop_price":"0.0000","discount_price":"18.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"1235","goods_origin_name":"5434","goods_name":"神仙水","sold":1}]
     * has_pay_password : 1
     */

    public FansBean adv;
    public OrderDetailBean result;
    public String has_pay_password;
    public List<GuessBean> recommend;

    /**
     * Keeps adv_id as an int even though the sample sends it as text, plus file and title; the
     * sample's content key has no field and is not read.
     */
    public static class FansBean {
        /**
         * adv_id : 5
         * file : /static/upload_file/20180827/e16a8b5ed366eb95f9b8c34e31737680.png
         * title : 我是
         * content : 这是我厚
         */

        public int adv_id;
        public String file;
        public String title;
    }

    /**
     * One order. In the sample, distribution_type take comes with filled take_* fields and an
     * empty express_value, while the consignee and address fields are absent.
     */
    public static class OrderDetailBean {
        /**
         * order_attach_id : 1
         * order_attach_number : 6387999109
         * create_time : 2018-08-07 16:01:00
         * pay_time :
         * deal_time : 2018-08-07 16:01:00
         * status : 1
         * express_number : 73017391512
         * distribution_type : take
         * total_price : 60.0000
         * total_coupon_price : 0.00
         * total_packet_price : 0.00
         * total_freight : 0.00
         * total_used_integral : 50.00
         * total_used_integral_price : 2.5000
         * total_back_integral : 260.00
         * express_value :
         * is_invoice : 1
         * pay_type : wechat
         * message : 无
         * take_id : 7
         * take_name : 渝鑫自提点
         * take_time : 上午
         * take_code : caf3ad6c0d87d58c585cf8c1b938f699
         * take_province : 重庆
         * take_city : 重庆市
         * take_area : 渝中区
         * take_street : 解放碑
         * take_address : 解放碑1000-1001号
         * deliver_time : 2018-08-07 16:01:00
         * pay_channel :
         * has_refund : 1
         * subtotal_original_price : 70.00
         * order_goods_details : [{"order_goods_id":"1","order_attach_id":"1","goods_name":"iPhone XS(A1866)","file":"/static/upload_file/20180721/bbdd6d7a2a51f5669dde03c353143e91.jpg","goods_attr":"brand:A1866;memory: 64GB;color: 金色","quantity":"2","single_price":"1.00","status":"1"},{"order_goods_id":"2","order_attach_id":"1","goods_name":"iPhone XS(A1866)222","file":"/static/upload_file/20180721/bbdd6d7a2a51f5669dde03c353143e91.jpg","goods_attr":"brand:A1866;memory: 64GB;color: 金色","quantity":"1","single_price":"1.00","status":"1"}]
         */

        public String order_attach_id;
        public String order_attach_number;
        public String create_time;
        public String pay_time;
        public String deal_time;
        public String status;
        public String number;
        public String express_number;
        public String consignee_name;
        public String consignee_phone;
        public String address_details;
        /**
         * In the samples this is either take, with the take_* fields filled, or express.
         */
        public String distribution_type;
        /**
         * Price strings keep the server's precision, such as 60.0000 here beside two-decimal
         * values like 0.00, so parse them before comparing or summing.
         */
        public String total_price;
        public String total_coupon_price;
        public String total_packet_price;
        public String total_freight;
        /**
         * Points used and their money value arrive as separate strings, 50.00 points and 2.5000 in
         * the sample.
         */
        public String total_used_integral;
        public String total_used_integral_price;
        public String total_back_integral;
        public String express_value;
        public String distribution_tel;
        public String is_invoice;
        public String pay_type;
        public String message;
        public String take_id;
        public String take_name;
        public String take_time;
        /**
         * An opaque code string; nothing here interprets it.
         */
        public String take_code;
        public String take_province;
        public String take_city;
        public String take_area;
        public String take_street;
        public String take_address;
        public String deliver_time;
        public String pay_channel;
        public String has_refund;
        public String subtotal_original_price;
        /**
         * Goods lines of this order; the sample has two, with quantities 2 and 1, each at
         * single_price 1.00.
         */
        public List<OrderGoodsEntity> order_goods_details;

        /**
         * address_city : 2178
         * address_street :
         * address_province : 2004
         * address_area : 2179
         */

        public String address_city;
        /**
         * Address parts stay strings even where the sample values look numeric, and they can be
         * empty, as this one is in the sample.
         */
        public String address_street;
        public String address_province;
        public String address_area;

        /**
         * One purchased line, shaped like the order-list lines but read from order_goods_details.
         */
        public static class OrderGoodsEntity {
            /**
             * order_goods_id : 1
             * order_attach_id : 1
             * goods_name : iPhone XS(A1866)
             * file : /static/upload_file/20180721/bbdd6d7a2a51f5669dde03c353143e91.jpg
             * goods_attr : brand:A1866;memory: 64GB;color: 金色
             * quantity : 2
             * single_price : 1.00
             * status : 1
             */

            public String order_goods_id;
            public String order_attach_id;
            public String goods_name;
            public String file;
            public String goods_attr;
            public String quantity;
            public String single_price;
            public String status;
        }
    }
}
