// Stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk.openapi): there is no
// WeChat app here, so it hands out the stand-in IWXAPI, StandInWXAPI. The rest of the SDK
// (IWXAPI, PayReq, PayResp, BaseResp) is the served library.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /**
     * The appId is ignored here, unlike in the real factory.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context);
    }
}
