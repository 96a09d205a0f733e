/*
 * Receives WeChat SDK callbacks in an activity that finishes after each response. onCreate builds
 * the SDK API and hands it the launching intent, and onNewIntent does the same for later intents;
 * the SDK then calls onReq or onResp. onResp posts the response error code on the event bus under
 * the "app/WX/wxpay" tag.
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

public class PbWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate, which runs before any onNewIntent, so the later handleIntent call
     * always finds it set.
     */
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
        // Storing the new intent keeps getIntent returning the newest launch instead of the first
        // one.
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
        // The code is autoboxed to an Integer when posted, so subscribers must take that type with
        // the same tag to receive it.
        int result = baseResp.errCode;
        baseResp.getType();
        EventBus.getDefault().post(result, "app/WX/wxpay");
        finish();
    }
}
