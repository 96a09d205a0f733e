/*
 * Pay-result activity for the WeChat SDK. Intents from onCreate and onNewIntent go to the SDK API,
 * which calls onResp. onResp forwards only the error code on the event bus under the
 * "app/WX/wxpay" tag, then finishes.
 */
package com.evmenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

import java.util.Objects;

/**
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Request is only read, not acted upon
        Objects.toString(baseReq);
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // PbWXEntryActivity posts under the same tag, so a subscriber gets codes from both
        // activities and cannot tell which one sent them.
        EventBus.getDefault().post(baseResp.errCode, "app/WX/wxpay");
        // Runs after the post, so the activity closes on every response, whatever the code.
        finish();
    }
}
