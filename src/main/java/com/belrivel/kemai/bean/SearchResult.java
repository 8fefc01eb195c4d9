/*
 * Response bean for a goods search. It holds one page of matching goods plus a banner list. Every
 * scalar is a String, so page numbers, counts and prices arrive as text and callers parse them.
 */
package com.belrivel.kemai.bean;

import cc.runa.rsupport.network.BaseResult;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult extends BaseResult {

    /**
     * Holds the paging block with the goods of the current page.
     */
    public ResultBean result;
    /**
     * The field name carries no serialization annotation, so it has to keep the response key's
     * exact spelling.
     */
    public List<BannerData> bannar;

    /**
     * Holds the paging metadata. In the sample, per_page 5 and total 3 give last_page 1, so every
     * match fits on the first page.
     */
    public static class ResultBean {
        /**
         * current_page : 1
         * data : [{"collect":"0","goods_id":"53","goods_name":"这是一只猫","goods_origin_name":"远在中国","is_popularity":"0","is_preference":"0","keyword":"标题","market_price":"20.00","shop_price":"2.00"}]
         * last_page : 1
         * per_page : 5
         * total : 3
         */
        public String current_page;
        public String last_page;
        public String per_page;
        public String total;
        public List<DataBean> data;

        public static class DataBean {
            /**
             * collect : 0
             * goods_id : 53
             * goods_name : 这是一只猫
             * goods_origin_name : 远在中国
             * is_popularity : 0
             * is_preference : 0
             * keyword : 标题
             * market_price : 20.00
             * shop_price : 2.00
             */
            public String collect;
            /**
             * file is not in the sample JSON above, so it stays null whenever the response leaves
             * it out.
             */
            public String file;
            public String goods_id;
            public String goods_name;
            public String goods_origin_name;
            public String is_popularity;
            public String is_preference;
            public String keyword;
            public String market_price;
            public String shop_price;
        }
    }
}
