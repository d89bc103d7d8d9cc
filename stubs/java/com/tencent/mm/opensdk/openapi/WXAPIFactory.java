package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat open SDK (share; a sign-in service). WeChat counts as installed when the
 * package com.tencent.mm is; sendReq keeps the request in {@link #SENT}; handleIntent answers an
 * intent carrying the extra {@link #EXTRA_ERR_CODE} with a SendMessageToWX.Resp of that code.
 */
public class WXAPIFactory {
    /** Stand-in only: requests handed to WeChat. */
    public static final List<BaseReq> SENT = new ArrayList<BaseReq>();
    /** Stand-in only: the extra an answer from WeChat carries its error code in. */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                Log.i("WXStandIn", "sendReq " + req.transaction);
                SENT.add(req);
                return true;
            }
        };
    }
}
