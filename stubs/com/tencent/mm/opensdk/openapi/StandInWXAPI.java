// Stand-in for the IWXAPI that the WeChat OpenSDK hands out, playing the installed WeChat app.
// WeChat Pay is billing: a PayReq is answered unpaid (user cancel) through the app's
// <package>.wxapi.WXPayEntryActivity, as WeChat answers; only a test's own call to
// answerNextPay sets another answer, for the next payment alone.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.utils.ILog;

public class StandInWXAPI implements IWXAPI {
    private static final String COMMAND = "standin_wxapi_command";
    private static int nextPayAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /** For tests: the error code the next payment is answered with (BaseResp.ErrCode). */
    public static synchronized void answerNextPay(int errCode) {
        nextPayAnswer = errCode;
    }

    private static synchronized int takePayAnswer() {
        int answer = nextPayAnswer;
        nextPayAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        return answer;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return registerApp(appId);
    }

    @Override
    public void unregisterApp() {
    }

    /**
     * Only pay answers are handled here, while the real SDK also passes other WeChat responses and
     * requests to the handler.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        handler.onResp(new PayResp(intent.getExtras()));
        return true;
    }

    /**
     * Always true here, whereas the real SDK checks whether WeChat is installed on the device.
     */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    /**
     * Fixed at 0 here, whereas the real SDK reports the API level of the installed WeChat.
     */
    @Override
    public int getWXAppSupportAPI() {
        return 0;
    }

    /**
     * Launches nothing here, whereas the real SDK opens WeChat.
     */
    @Override
    public boolean openWXApp() {
        return false;
    }

    /** Answers a PayReq through the app's WXPayEntryActivity; other requests fail. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = takePayAnswer();
        resp.prepayId = ((PayReq) req).prepayId;
        resp.extData = ((PayReq) req).extData;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String packageName = context.getPackageName();
        Intent intent = new Intent()
                .setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"))
                .putExtras(bundle)
                .putExtra(COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req, SendReqCallback callback) {
        return sendReq(req);
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return false;
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
