/*
 * Stand-in for the WeChat SDK (old package com.tencent.mm.sdk): hands out an IWXAPI that answers
 * as the WeChat app would, without any network:
 * - SendAuth.Req: sign-in completes with a one-time code made up per call, made of the device's
 *   WeChat user (made up once per run of the app) and a random part: "<user>.<random>";
 * - SendMessageToWX.Req: the share is reported done, or failed (ERR_SENT_FAILED) without a message
 *   and its media object;
 * - PayReq: accepted but never paid (no answer comes back).
 * Answers reach the app the way WeChat sends them: an Intent started as the app's
 * <package>.wxapi.WXEntryActivity, which passes it to IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.security.SecureRandom;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    private static Context app;
    private static String user;

    public static synchronized IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        if (context.getApplicationContext() != app) { // a new run of the app
            app = context.getApplicationContext();
            user = StandInApi.randomHex(8);
        }
        return new StandInApi(app, user);
    }

    private static final class StandInApi implements IWXAPI {
        private static final String EXTRA_TYPE = "wx_stand_in_type";
        private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
        private static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";
        private static final String EXTRA_CODE = "wx_stand_in_code";
        private static final String EXTRA_STATE = "wx_stand_in_state";
        private static final String TYPE_AUTH = "auth";
        private static final String TYPE_SHARE = "share";
        private static final SecureRandom RANDOM = new SecureRandom();

        private final Context context;
        private final String user;

        StandInApi(Context context, String user) {
            this.context = context;
            this.user = user;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer;
            if (req instanceof SendAuth.Req) {
                answer = answer(TYPE_AUTH, req);
                answer.putExtra(EXTRA_CODE, user + "." + randomHex(16));
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                answer = answer(TYPE_SHARE, req);
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                if (message == null || message.mediaObject == null) {
                    answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
                }
            } else {
                // A PayReq is taken but the payment never completes.
                return req instanceof PayReq;
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
            BaseResp resp;
            if (TYPE_AUTH.equals(type)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (TYPE_SHARE.equals(type)) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        private Intent answer(String type, BaseReq req) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            return intent;
        }

        private static String randomHex(int bytes) {
            byte[] b = new byte[bytes];
            RANDOM.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        }
    }
}
