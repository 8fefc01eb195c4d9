/*
 * Decodes the paged list of refund requests along with a recommendation list. result holds the
 * paging counters and one DataBean per refunded goods line, and recommend_list reuses the cart's
 * GuessBean. Every value, counters included, stays a string.
 */
package com.belrivel.kemai.bean.mine.order.refund;

import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.goods.cart.GuessBean;

import java.util.List;

public class RefundResult extends BaseResult {


    /**
     * result : {"current_page":"1","total":"2","per_page":"5","last_page":1,"data":[{"file":"/static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg","goods_name":"香水","goods_attr":"颜色:蓝色;型号:小","quantity":"2","order_attach_status":"3","order_goods_id":"26","single_price":"43.00","order_goods_refund_id":"8","status":"0","type":"1","return_type":"refund","update_time":"2018-09-09 11:52:47"},{"file":"/static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg","goods_name":"香水","goods_attr":"颜色:蓝色;型号:小","quantity":"1","order_attach_status":"3","order_goods_id":"29","single_price":"43.00","order_goods_refund_id":"7","status":"0","type":"1","return_type":"refund","update_time":"2018-08-23 14:42:14"}]}
     * recommend_list : [{"goods_id":"5","shop_price":"0.0000","discount_price":"18.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"1235","goods_origin_name":"5434","goods_name":"神仙水","sold":1},{"goods_id":"4","shop_price":"0.0000","discount_price":"10.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"神仙水","goods_origin_name":"原产地","goods_name":"ce'sh","sold":0},{"goods_id":"4","shop_price":"0.0000","discount_price":"10.00","file":"/static/upload_file/20180713/c460441f2712afaa68478b562fb248e4.jpg","keyword":"神仙水","goods_origin_name":"原产地","goods_name":"ce'sh","sold":0}]
     */

    public ResultBean result;
    /**
     * Suggested goods; the sample holds goods_id 4 twice, so entries can repeat.
     */
    public List<GuessBean> recommend_list;

    /**
     * Paging envelope: in the sample, a total of 2 at per_page 5 fits on one page, so last_page is
     * 1 and data holds both entries.
     */
    public static class ResultBean {
        /**
         * current_page : 1
         * total : 2
         * per_page : 5
         * last_page : 1
         * data : [{"file":"/static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg","goods_name":"香水","goods_attr":"颜色:蓝色;型号:小","quantity":"2","order_attach_status":"3","order_goods_id":"26","single_price":"43.00","order_goods_refund_id":"8","status":"0","type":"1","return_type":"refund","update_time":"2018-09-09 11:52:47"},{"file":"/static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg","goods_name":"香水","goods_attr":"颜色:蓝色;型号:小","quantity":"1","order_attach_status":"3","order_goods_id":"29","single_price":"43.00","order_goods_refund_id":"7","status":"0","type":"1","return_type":"refund","update_time":"2018-08-23 14:42:14"}]
         */

        public String current_page;
        public String total;
        public String per_page;
        /**
         * A String field while the sample sends a bare number; compare it with current_page only
         * after parsing both.
         */
        public String last_page;
        public List<DataBean> data;

        /**
         * One refund entry for a single goods line, carrying the goods display data together with
         * the refund's own id, state and type.
         */
        public static class DataBean {
            /**
             * file : /static/upload_file/20180720/50eab5d86cf58a899c59f200cef6af74.jpg
             * goods_name : 香水
             * goods_attr : 颜色:蓝色;型号:小
             * quantity : 2
             * order_attach_status : 3
             * order_goods_id : 26
             * single_price : 43.00
             * order_goods_refund_id : 8
             * status : 0
             * type : 1
             * return_type : refund
             * update_time : 2018-09-09 11:52:47
             */

            public String file;
            public String goods_name;
            public String goods_attr;
            public String quantity;
            /**
             * Kept apart from status; in the sample the two hold 3 and 0, so each must be read on
             * its own.
             */
            public String order_attach_status;
            public String order_goods_id;
            public String single_price;
            /**
             * Identifier as text; the two sample entries carry 8 and 7, with the later update_time
             * listed first.
             */
            public String order_goods_refund_id;
            public String status;
            /**
             * type and return_type are separate strings, holding 1 and refund in both sample
             * entries.
             */
            public String type;
            public String return_type;
            public String update_time;
        }
    }
}
