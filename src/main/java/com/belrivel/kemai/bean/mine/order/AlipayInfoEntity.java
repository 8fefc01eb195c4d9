/*
 * Payment-info response in which result is a bare string, sent with the order total and order
 * number.
 */
package com.belrivel.kemai.bean.mine.order;

import cc.runa.rsupport.network.BaseResult;

public class AlipayInfoEntity extends BaseResult {
    public String result;
    public String total_amount;
    public String order_attach_number;
}
