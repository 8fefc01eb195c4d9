/*
 * Response bean holding the filter choices for a mall category: brands and origins, each an id and
 * name pair kept as Strings.
 */
package com.belrivel.kemai.bean.mall;

import cc.runa.rsupport.network.BaseResult;

import java.util.List;

/**
 * 商城分类获取的过滤数据匹配
 */
public class MallFilterResult extends BaseResult {

    /**
     * Both lists are null when the response leaves out the key.
     */
    public List<BrandBean> brand;
    public List<OriginBean> origin;

    public static class BrandBean {
        /**
         * brand_id : 1
         * brand_name : 奶粉
         */
        public String brand_id;
        public String brand_name;
    }

    public static class OriginBean {
        /**
         * goods_origin_id : 1
         * goods_origin_name : SHENZHEN
         */
        public String goods_origin_id;
        public String goods_origin_name;
    }
}
