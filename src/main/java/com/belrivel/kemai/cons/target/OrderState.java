/*
 * Declares eight int order-state codes, 0 through 7, for OrderState-annotated values; SOURCE
 * retention keeps the annotation out of class files, so the checks happen only in lint and the
 * IDE.
 */
package com.belrivel.kemai.cons.target;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A constant left out of this list still compiles, but lint rejects it wherever an OrderState
 * value is required.
 */
@IntDef(value = {
        OrderState.TYPE_SUCCESS,
        OrderState.TYPE_CLOSE,
        OrderState.TYPE_UNPAID,
        OrderState.TYPE_SHIP,
        OrderState.TYPE_SELF,
        OrderState.TYPE_SHIPPED,
        OrderState.TYPE_DELIVERY,
        OrderState.TYPE_IN_DELIVERY,
})
@Retention(RetentionPolicy.SOURCE)
public @interface OrderState {

    /**
     * 订单完成
     */
    int TYPE_SUCCESS = 0;
    /**
     * 订单取消/订单关闭
     */
    int TYPE_CLOSE = 1;
    /**
     * 未付款
     */
    int TYPE_UNPAID = 2;
    /**
     * 待发货
     */
    int TYPE_SHIP = 3;
    /**
     * 待自提
     */
    int TYPE_SELF = 4;
    /**
     * 已发货
     */
    int TYPE_SHIPPED = 5;
    /**
     * 待收货
     */
    int TYPE_DELIVERY = 6;

    /**
     * 派送中
     */
    int TYPE_IN_DELIVERY = 7;

}
