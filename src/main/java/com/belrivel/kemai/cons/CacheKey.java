/*
 * Shared string keys for Intent extras, Bundles and local storage, kept as interface constants so
 * every sender and reader uses the same spelling. Each value is the constant's name in lower case.
 */
package com.belrivel.kemai.cons;

/**
 * Intent、Bundle 和本地存储用到的键
 */
public interface CacheKey {
    String ACCOUNT_BEHAVIOR = "account_behavior";
    String ADDRESS_INFO = "address_info";
    String ALIPAY_NAME = "alipay_name";
    String ALIPAY_PHONE = "alipay_phone";
    String CALCULATION_PRICE = "calculation_price";
    String CART_ID = "cart_id";
    String CHANGE_BALANCE = "change_balance";
    String CHANGE_DETAILS = "change_details";
    String COMPANY_ID = "company_id";
    String COMPANY_NAME = "company_name";
    String CONFIRM_CHANNEL = "confirm_channel";
    String CONFIRM_PRICE = "confirm_price";
    String CONFIRM_TYPE = "confirm_type";
    String EVENT_CODE = "event_code";
    String EVENT_ID = "event_id";
    String EXPLORE_COVER = "explore_cover";
    /**
     * ExploreDetailActivity reads this key from its start Intent, and also puts it when it opens a
     * recommended item.
     */
    String EXPLORE_ID = "explore_id";
    String EXPLORE_TITLE = "explore_title";
    String FIRST_OPEN = "first_open";
    String GOODS_DETAILS = "goods_details";
    String GOODS_FAVORITE_STATUS = "goods_favorite_status";
    /**
     * Besides goods ids, this key also carries the explore id in the result that
     * ExploreDetailActivity returns from finish.
     */
    String GOODS_ID = "goods_id";
    String GOODS_NUM = "goods_num";
    String GOODS_PRICE = "goods_price";
    String GOODS_TYPE = "goods_type";
    String GUIDE_INDEX = "guide_index";
    String H5_URL = "h5_url";
    String INVOICE_ID = "invoice_id";
    String INVOICE_TYPE = "invoice_type";
    String MALL_CLASS_ID = "mall_class_id";
    String ORDER_CHANNEL = "order_channel";
    String ORDER_ID = "order_id";
    String ORDER_TYPE = "order_type";
    String PAY_CHANNEL = "pay_channel";
    String PAY_PRICE = "pay_price";
    String PAY_RESULT = "pay_result";
    String PRODUCT_ID = "product_id";
    String REFUND_INFO = "refund_info";
    String REFUND_TYPE = "refund_type";
    String SEARCH_KEY = "search_key";
    String SMS_CODE = "sms_code";
    String SMS_PHONE = "sms_phone";
    String SMS_TYPE = "sms_type";
    String STORE_LABEL = "store_label";
    String STORE_NAME = "store_name";
    String STORE_TAG = "store_tag";
    String TICKET_ID = "ticket_id";
    String TICKET_PRICE = "ticket_price";
}
