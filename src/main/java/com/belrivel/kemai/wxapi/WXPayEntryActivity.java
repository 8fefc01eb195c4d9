/*
 * Receives WeChat SDK pay callbacks: the launching intent goes to handleIntent on the app-wide API
 * object, which calls onResp here. A pay response is routed by its extData. "recharge" posts the
 * success flag on the event bus. Any other value opens PayResultActivity with a success or failure
 * code and that value as the price. Requests and non-pay responses only finish the activity.
 */
package com.belrivel.kemai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.utils.EventBusUtils;
import cc.runa.rsupport.utils.RLog;

import com.belrivel.kemai.base.KMApplication;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.ui.activity.order.PayResultActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付的回调页面，由微信启动，处理完即关闭。
 * 支付请求的 extData 为 "recharge" 时是余额充值，结果以 DefaultEvent("recharge", Boolean) 发出；
 * 其他情况 extData 是订单金额，结果页 PayResultActivity 显示支付结果和金额。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KMApplication.getWXManager().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        KMApplication.getWXManager().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        RLog.i("wechat", "pay resp errCode is " + resp.errCode);
        // The type is checked before the cast to PayResp, so other response types never reach the
        // cast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String extData = ((PayResp) resp).extData;
            boolean isSuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // Putting the constant first keeps a null extData out of the recharge branch. A null
            // extData goes to the result page as a null price.
            if ("recharge".equals(extData)) {
                EventBusUtils.sendEvent(new DefaultEvent<>("recharge", isSuccess));
            } else {
                startActivity(new Intent(this, PayResultActivity.class)
                        .putExtra(CacheKey.PAY_RESULT, isSuccess ? PayResultActivity.SUCCESS : PayResultActivity.FAILURE)
                        .putExtra(CacheKey.PAY_PRICE, extData));
            }
        }
        finish();
    }
}
