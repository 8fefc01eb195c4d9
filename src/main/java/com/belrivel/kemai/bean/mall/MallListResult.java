/*
 * Response bean for a mall category page. It carries one page of goods, the parent category record
 * and a list of category entries, all as String fields.
 */
package com.belrivel.kemai.bean.mall;

import cc.runa.rsupport.network.BaseResult;

import java.util.List;

/**
 * 商城分类列表
 */
public class MallListResult extends BaseResult {

    public ResultBean result;
    /**
     * A single object, not a list, unlike goodsClassifyData below.
     */
    public ParentListBean parent_list;
    public List<GoodsClassifyDataBean> goodsClassifyData;

    /**
     * Holds the paging block. In the sample, per_page 10 and total 9 give last_page 1, so all nine
     * goods fit on one page.
     */
    public static class ResultBean {
        /**
         * current_page : 1
         * data : [{"brand_name":"神州泰克","goods_id":2,"goods_name":"电脑081","shop_price":"8888.00"},{"brand_name":"神州泰克","goods_id":3,"goods_name":"电视057","shop_price":"5555.00"}]
         * last_page : 1
         * per_page : 10
         * total : 9
         */

        public String current_page;
        public String last_page;
        public String per_page;
        public String total;
        public List<DataBean> data;

        /**
         * One goods row. shop_price arrives as text, e.g. "8888.00", and must be parsed before any
         * arithmetic.
         */
        public static class DataBean {
            /**
             * brand_name : 神州泰克
             * goods_id : 2
             * goods_name : 电脑081
             * shop_price : 8888.00
             */
            public String brand_name;
            /**
             * file is not in the sample JSON and stays null when the response leaves it out.
             */
            public String file;
            public String goods_id;
            public String goods_name;
            public String shop_price;
        }
    }

    public static class ParentListBean {
        /**
         * describe : 游戏门
         * goods_classify_id : 1
         * title : 游戏门类
         */
        public String describe;
        /**
         * Same field as in DataBean, also missing from the sample.
         */
        public String file;
        public String goods_classify_id;
        public String title;
    }

    public static class GoodsClassifyDataBean {
        /**
         * goods_classify_id : 1
         * title : 游戏门类
         */
        public String goods_classify_id;
        public String title;
    }
}
