/*
 * Gson model for a payment-parameters response: the fields of BaseResult plus a result object and
 * total_amount.
 */
package com.belrivel.kemai.bean.mine.order;

import cc.runa.rsupport.network.BaseResult;

import com.google.gson.annotations.SerializedName;

public class WxPayInfoEntity extends BaseResult {
    /**
     * The WeChat pay parameters for PayReq.
     */
    public ResultBean result;
    public String total_amount;

    public static class ResultBean {
        public String partnerid;
        public String prepayid;
        /**
         * Maps the JSON key package, a reserved word in Java, onto packageX.
         */
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public long timestamp;
        public String sign;
    }
}
