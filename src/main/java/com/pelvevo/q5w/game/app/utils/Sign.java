/*
 * Reads the installed package's signatures, joins their character forms, and asks a server for an
 * expected code. If the reply's signCode differs from the MD5 of that joined string, the response
 * callback throws ArithmeticException by dividing by zero. The method returns true on every path
 * before any reply arrives, so the check acts only through that callback.
 */
package com.pelvevo.q5w.game.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.android.volley.VolleyError;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.sdk.user.MarketUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign {

    private static volatile int flage = 8;

    public static boolean SignResult(Context context) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // The flags argument is flage * 8, which is 64 with the field's initial value; the
            // signatures array is then read from the result.
            pi = pm.getPackageInfo(context.getPackageName(), flage * 8);
            final Signature[] signatures = pi.signatures;
            final StringBuffer buffer = new StringBuffer();
            for (Signature signature : signatures) {
                buffer.append(signature.toCharsString());
            }

            Vhttp.GET(AllPublicData.RequestUrl + "?sign=Appsafety&key=123", new Vhttp.HttpReturn() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without signCode makes getString throw JSONException, which is
                        // swallowed, so no comparison takes place.
                        String signCode = jsonObject.getString("signCode");
                        if (!signCode.equals(MarketUtils.getMD5String(buffer.toString()))) {
                            int i = 1 / 0;
                        }

                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

        } catch (PackageManager.NameNotFoundException e1) {
        }
        return true;
    }
}
