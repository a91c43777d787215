/*
 * Builds a share dialog for the content in a ShareBean, with targets for QQ friends, QQ zone,
 * WeChat chat and timeline, Weibo, an in-app post screen and the system chooser. The constructor
 * creates the QQ and WeChat API handles, inflates the layout, wires the buttons to onClick, and
 * registers a task through JavaScriptObject.CreateTask when a non-empty share id is given. Each
 * share path stores a CallBack in a static slot on BaseUiListener, WXEntryActivity or
 * WBShareActivity, then launches the SDK. On success that callback shows a toast, removes the task
 * and broadcasts an "End" command. Type 2 treats imagetUrl as a local image file; any other type
 * shares a web page with title, summary and a thumbnail URL.
 */
package com.pelvevo.q5w.game.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.common.io.ByteStreams;
import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.app.publish.DynamicPost;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.ShareBean;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.q5w.game.app.listener.BaseUiListener;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.wxapi.CallBack;
import com.pelvevo.q5w.game.app.wxapi.WXEntryActivity;
import com.pelvevo.q5w.game.app.wxapi.wb.WBShareActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends AlertDialog.Builder implements View.OnClickListener {
    private static final String TAG = "ShareDialog";
    private final View shareQQManTV;
    private final View shareQQSpaceTV;
    private final View share5QwanTV;
    private final View shareWXManTV;
    private final View shareWXCFTV;
    private final View shareWBTV;
    private final View more;
    private final Activity context;
    private final ShareBean shareBean;
    /**
     * Message code for both QQ paths; the handler turns it into a shareToQQ call.
     */
    private static final int SHARE_QQMAN = 1;
    private Tencent app_id;
    private IWXAPI wxapi;
    /**
     * Result of registerApp; shareWXMan treats false as WeChat being unavailable and shows a toast
     * instead of sharing.
     */
    private boolean wxState;
    /**
     * Set only by show(); onClick dismisses it after every tap, so the dialog has to be opened
     * through show() and not create().
     */
    private AlertDialog show;
    private String host;
    /**
     * Task id handed to CreateTask and RemoveTask; it stays empty unless the constructor gets a
     * value.
     */
    private String share = "";


    /**
     * Calls shareToQQ on the main looper with the Bundle carried in msg.obj; other message codes
     * are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE_QQMAN:
                    Bundle bundle = (Bundle) msg.obj;
                    app_id.shareToQQ(context, bundle, new BaseUiListener(getContext()));
                    break;
            }
        }
    };


    /**
     * typeId and host are only passed on to CreateTask; host is also kept in a field.
     */
    public ShareDialog(Activity context, ShareBean shareBean, String share, String typeId, String host) {
        super(context, R.style.Share_Dialog);
        this.context = context;
        this.host = host;
        this.shareBean = shareBean;

        // Each dialog creates its own QQ and WeChat handles, and registering with WeChat here
        // decides wxState before any button is tapped.
        app_id = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxState = wxapi.registerApp("YOUR_WX_APP_ID");
        View view = View.inflate(context, R.layout.dialog_share, null);
        setView(view);
        shareQQManTV = view.findViewById(R.id.shareQQManTV);
        shareQQSpaceTV = view.findViewById(R.id.shareQQSpaceTV);
        share5QwanTV = view.findViewById(R.id.share5QwanTV);
        shareWXManTV = view.findViewById(R.id.shareWXManTV);
        shareWXCFTV = view.findViewById(R.id.shareWXCFTV);
        shareWBTV = view.findViewById(R.id.shareWB);
        more = view.findViewById(R.id.more);
        setDialogView();

        this.share = share;

        // TextUtils.isEmpty is true for both null and "", so no task is created in either case.
        if(!TextUtils.isEmpty(this.share)){

            JavaScriptObject.CreateTask(share,share,typeId,host);
        }


    }


    /**
     * All seven buttons share this listener. Type 2 hides the chooser button and keeps the in-app
     * post button; every other type does the reverse.
     */
    private void setDialogView() {
        shareQQManTV.setOnClickListener(this);
        shareQQSpaceTV.setOnClickListener(this);
        shareWXManTV.setOnClickListener(this);
        shareWXCFTV.setOnClickListener(this);
        shareWBTV.setOnClickListener(this);
        share5QwanTV.setOnClickListener(this);
        more.setOnClickListener(this);
        if (shareBean.type == 2) {
            more.setVisibility(View.GONE);
        } else {
            share5QwanTV.setVisibility(View.GONE);
        }
    }

    /**
     * Buttons are matched by identity against the stored views. Note that shareWXCFTV maps to the
     * timeline scene and shareWXManTV to the chat scene.
     */
    @Override
    public void onClick(View v) {
        // QQ好友
        if (v == shareQQManTV) {
            shareQQMan();
        } else if (v == shareQQSpaceTV) {
            shareQQSpace();
        } else if (v == shareWXCFTV) {
            shareWXMan(SendMessageToWX.Req.WXSceneTimeline);
        } else if (v == shareWXManTV) {
            shareWXMan(SendMessageToWX.Req.WXSceneSession);
        } else if (v == share5QwanTV) {
            // For the in-app post, imagetUrl is passed as the "image" extra unchanged.
            Intent intent = new Intent(context, DynamicPost.class);
            intent.putExtra("image", shareBean.imagetUrl);
            context.startActivity(intent);
        } else if (v == shareWBTV) {
            shareWB();
        } else if (v == more) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The message puts title and targetUrl side by side with no separator between them.
            String s = "我刚在我去玩App看到这个，快来围观:\n" + shareBean.title + shareBean.targetUrl + "\n更深度内容，更有趣网友，尽在 我去玩游戏盒";
            shareIntent.putExtra(Intent.EXTRA_TEXT, s);
            shareIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(shareIntent, "分享到"));
        }

        // Runs after every branch, so any tap closes the dialog, even while an asynchronous share
        // is still under way.
        show.dismiss();
        show.cancel();
    }

    /**
     * The callback is stored before the activity starts, so the result can find it. ShareBean goes
     * into the intent whole, which only compiles if it is Serializable or Parcelable.
     */
    private void shareWB() {
        WBShareActivity.setWBCallBack(new CallBack() {
            @Override
            public void success(Object baseResp) {
                toast("分享成功");
                JavaScriptObject.RemoveTask(share);
                Intent intent = new Intent();
                intent.setAction("app.funcation.action");
                intent.putExtra("cmd","End");
                context.sendBroadcast(intent);
            }

            @Override
            public void err(Object baseResp) {
                toast("分享失败");
            }
        });
        Intent intent = new Intent(context, WBShareActivity.class);
        intent.putExtra("cmd", "Share");
        intent.putExtra("data", shareBean);
        context.startActivity(intent);
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the created AlertDialog for onClick and darkens the area behind it to 0.9 dim.
     */
    @Override
    public AlertDialog show() {
        show = super.show();
        show.getWindow().setDimAmount(0.9f);
        return show;
    }

    /**
     * session is a SendMessageToWX scene constant that is carried through to wxFunc. The stored
     * token and openid are checked first; a valid pair shares at once, and anything else starts a
     * WeChat login whose success then shares.
     */
    private void shareWXMan(final int session) {
        if (wxState) {
            //如果已经认证过，直接回调信息检测
            // 如果失败：用户重新授权：
            String url = "https://api.weixin.qq.com/sns/auth" + String.format("?access_token=%s&openid=%s",
                    RouterList.get().value(RouterBean.DATA_LOCAL_PULL_CALLBACK).callBack(String.class, "", "WX_ACCESSTOKEN"),
                    RouterList.get().value(RouterBean.DATA_LOCAL_PULL_CALLBACK).callBack(String.class, "", "WX_OPENID"));
            // The access token and openid come from router local data under "WX_ACCESSTOKEN" and
            // "WX_OPENID", with "" as the default for each.
            Vhttp.GET(url, new Vhttp.HttpReturn() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    toast("分享出错");
                }

                @Override
                public void onResponse(String jsonRet) {
                    try {
                        JSONObject object = new JSONObject(jsonRet);
                        // If the reply lacks "errmsg", getString throws JSONException, which lands
                        // in the error toast below.
                        if ("ok".equals(object.getString("errmsg"))) {
                            wxFunc(session);
                        } else {
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // The state is just the current time in milliseconds, sent as a
                            // string.
                            req.state = String.valueOf(System.currentTimeMillis());
                            // Must be set before sendReq; WXEntryActivity holds a single callback,
                            // and wxFunc later replaces it with the share-result one.
                            WXEntryActivity.setWXCallBack(getWXCallBack(session));
                            wxapi.sendReq(req);
                        }
                    } catch (JSONException e) {
                        toast("分享出错");
                    }
                }
            });

        } else {
            MainViewAvtivity.getmJs().showToast("未安装微信,或版本过低");
        }
    }

    /**
     * Wraps the scene so a successful login goes on straight to sharing with the same session
     * value.
     */
    private CallBack getWXCallBack(final int session) {
        return new CallBack() {
            @Override
            public void success(Object baseResp) {
                wxFunc(session);
            }

            @Override
            public void err(Object baseResp) {
                toast("权限调用失败");
            }
        };
    }

    /**
     * The share-result callback is installed first. The message is then built on a ThreadManager
     * worker, because reading the file and downloading the thumbnail both block.
     */
    private void wxFunc(final int session) {
        WXEntryActivity.setWXCallBack(new CallBack() {
            @Override
            public void success(Object baseResp) {
                toast("分享成功");
                JavaScriptObject.RemoveTask(share);
                Intent intent = new Intent();
                intent.setAction("app.funcation.action");
                intent.putExtra("cmd","End");
                context.sendBroadcast(intent);

            }

            @Override
            public void err(Object baseResp) {
                toast("分享失败");
            }
        });
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                WXMediaMessage wxMD = new WXMediaMessage();
                // For local images, the file is read fully and decoded. A 200x200 center-cropped
                // copy is compressed to JPEG at quality 50 as the thumbnail, and the full bitmap
                // becomes the image object.
                if (shareBean.type == 2) {
                    InputStream ins = null;
                    try {
                        ins = new FileInputStream(shareBean.imagetUrl);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        ByteStreams.copy(ins, bos);
                        ins.close();

                        byte[] data = bos.toByteArray();
                        bos.close();

                        Bitmap bitmaps = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(bitmaps, 200, 200);

                        ByteArrayOutputStream bas = new ByteArrayOutputStream();
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 50, bas);
                        wxMD.thumbData = bas.toByteArray();

                        Log.i(TAG, "exe: " + wxMD.thumbData.length);
                        bas.close();
                        wxMD.mediaObject = new WXImageObject(bitmaps);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                } else {
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = shareBean.targetUrl;
                    wxMD.mediaObject = webpageObject;
                    wxMD.title = shareBean.title;
                    wxMD.description = shareBean.summary;

                    try {
                        // For web pages, the thumbnail comes from downloading imagetUrl and
                        // cropping it to 500x500.
                        byte[] bas = Fhttp.HttpBytes(shareBean.imagetUrl);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bas, 0, bas.length);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 500, 500);

                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bo);
                        wxMD.thumbData = bo.toByteArray();
                        Log.i(TAG, "exe: " + wxMD.thumbData.length);
                        bo.close();
                    } catch (IOException e) {
                        // share without a thumbnail
                    }

                }

                SendMessageToWX.Req wxRq = new SendMessageToWX.Req();
                // The transaction tag starts with "webpage" plus the current millis for image
                // shares too.
                wxRq.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
                wxRq.message = wxMD;
                // Timeline or chat, as chosen in onClick.
                wxRq.scene = session;
                wxapi.sendReq(wxRq);
            }
        });
    }

    /**
     * Builds the same bundle as shareQQMan and goes through the same shareToQQ call; only the
     * cflag value differs, 1 here against 2 there. Type 2 sends req_type 5 with a local image
     * path, and other types send req_type 1 with page fields.
     */
    private void shareQQSpace() {
        Bundle params = new Bundle();
        if (shareBean.type == 2) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", shareBean.imagetUrl);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", shareBean.title);
            params.putString("summary", shareBean.summary);
            params.putString("targetUrl", shareBean.targetUrl);
            params.putString("imageUrl", shareBean.imagetUrl);
            // 1: 打开QQ空间发表
            params.putInt("cflag", 1);
        }

        // sendMessage only queues the Bundle. When this runs on the main thread, the callback set
        // just below is already in place before handleMessage calls shareToQQ.
        Message message = new Message();
        message.what = SHARE_QQMAN;
        message.obj = params;
        handler.sendMessage(message);
        BaseUiListener.setWXCallBack(new CallBack() {
            @Override
            public void success(Object baseResp) {
                toast("分享成功");
                JavaScriptObject.RemoveTask(share);

                Intent intent = new Intent();
                intent.setAction("app.funcation.action");
                intent.putExtra("cmd","End");
                context.sendBroadcast(intent);
            }

            // Failure does nothing here: no toast and no change to the task.
            @Override
            public void err(Object baseResp) {

            }
        });
    }

    /**
     * Uses the same bundle layout and handler route as shareQQSpace, with cflag 2 in place of 1.
     */
    private void shareQQMan() {

        Bundle params = new Bundle();
        if (shareBean.type == 2) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", shareBean.imagetUrl);

        } else {

            params.putInt("req_type", 1);
            params.putString("title", shareBean.title);
            params.putString("summary", shareBean.summary);
            params.putString("targetUrl", shareBean.targetUrl);
            params.putString("imageUrl", shareBean.imagetUrl);
            params.putInt("cflag", 2);
        }

        Message message = new Message();
        message.what = SHARE_QQMAN;
        message.obj = params;
        handler.sendMessage(message);
        // Replaces whatever callback BaseUiListener held before, so only the latest QQ share
        // reports its result.
        BaseUiListener.setWXCallBack(new CallBack() {
            @Override
            public void success(Object baseResp) {

                toast("分享成功");
                JavaScriptObject.RemoveTask(share);

                Intent intent = new Intent();
                intent.setAction("app.funcation.action");
                intent.putExtra("cmd","End");
                context.sendBroadcast(intent);
            }

            @Override
            public void err(Object baseResp) {

            }
        });
    }

}
