/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent both pass the launching intent to
 * handleIntent on the app-wide API object, which calls back onReq or onResp here. Each callback
 * finishes the activity. Only a successful SendAuth response also posts its code on the event bus.
 */
package com.belrivel.kemai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.utils.EventBusUtils;
import cc.runa.rsupport.utils.RLog;

import com.belrivel.kemai.base.KMApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录授权、分享的回调页面，由微信启动，处理完即关闭。
 * 授权成功时以 DefaultEvent("authCode", code) 把授权码交给登录/绑定页面。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KMApplication.getWXManager().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first started the instance.
        setIntent(intent);
        KMApplication.getWXManager().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        RLog.i("wechat", "resp type is " + resp.getType() + ", errCode is " + resp.errCode);
        // Failed or cancelled logins and share responses post nothing, so listeners only hear
        // about successes.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBusUtils.sendEvent(new DefaultEvent<>("authCode", ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
