/*
 * Shows one gift card row and handles claiming it. setView turns the bean's end time, card id and
 * end flag into a card labelled claimed, claim, expired or sold out, and stores the bean. onClick
 * then either shows the already-claimed code with a copy button, or posts a task that looks up the
 * gift's game, checks whether it is installed, and builds a dialog to download, install or claim.
 * A claim reply updates the bean and sends GIFT_FUNC_GET with the row index to the handler given
 * at construction.
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.GameGift;
import com.pelvevo.q5w.game.app.data.Gift;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.GiftCardView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftHolder extends BaseHolder implements View.OnClickListener {
    private GiftCardView giftCardView;
    private GameGift bean;
    private Handler handler;
    private Context context;
    /**
     * Message code sent after any claim reply that parses and is not "sold out"; arg1 carries the
     * row index.
     */
    public static final int GIFT_FUNC_GET = 100;
    /**
     * Row position passed in arg1 of that message; it stays 0 until setIndex is called.
     */
    private int index;

    public GiftHolder(Context context, Handler handler) {
        super(new GiftCardView(context));
        giftCardView = (GiftCardView) itemView;
        this.handler = handler;
        this.context = context;
        itemView.setOnClickListener(this);
        // Fixed 100dp-high card with 10dp margins on three sides and half that, 5dp, at the
        // bottom.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, UiUtils.dp2px(100));
        int s = UiUtils.dp2px(10);
        params.setMargins(s, s, s, s / 2);
        giftCardView.setLayoutParams(params);
    }

    /**
     * view is the card itself (layout item_game_gift).
     */
    public GiftHolder(Context context, View view, Handler handler) {
        super(view);
        giftCardView = (GiftCardView) itemView;
        this.handler = handler;
        this.context = context;
        itemView.setOnClickListener(this);
    }


    /**
     * An empty gift id leaves the card as it was but still stores the bean; onClick then ignores
     * clicks on it.
     */
    public void setView(GameGift bean) {
        if (!TextUtils.isEmpty(bean.getGiftID())) {
            String endTime = bean.getEndtime();
            // The end time is a string of Unix seconds, and 0 means no deadline. A non-numeric
            // value makes Long.valueOf throw NumberFormatException.
            Long endLong = Long.valueOf(endTime);
            String time;
            String text;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The card id holds the claimed code, or the literal "未领取" while unclaimed; a claimed
            // code is shown as the time text.
            if (!"未领取".equals(bean.getCardid())) {
                time = bean.getCardid();
                text = "已领取";
                giftCardView.setTypeState(false);
            } else {
                time = "";
                text = "领取";
                giftCardView.setTypeState(true);
            }
            // Later checks override earlier ones. A past end time shows expired even for a claimed
            // card, and an end flag of 0 shows sold out over both. For example, an end time of 1
            // is past, but 0 is skipped as unlimited.
            if (endLong * 1000 < System.currentTimeMillis() && endLong != 0) {
                text = "已过期";
                giftCardView.setTypeState(false);
            }
            if (bean.getEnd() == 0) {
                text = "已领完";
                giftCardView.setTypeState(false);
            }

            // 0 shows a no-limit label; other values are formatted as a date, for example 86400
            // becomes 1970-01-02 in a UTC time zone.
            if (endLong==0){
                endTime="无限制时间";
            }else {
                endTime = sdf.format(new Date(endLong * 1000));
            }
            giftCardView.setData(bean.getGiftName(), time, endTime, text, bean.getContent());
        }
        this.bean = bean;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onClick(View v) {

        // Sold-out cards and cards without a gift id ignore clicks.
        if (!TextUtils.isEmpty(bean.getGiftID()) && bean.getEnd() != 0) {
            ToastManager manager = new ToastManager(context);
            if ("未领取".equals(bean.getCardid())) {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The expiry is checked again at click time, because the card may have
                        // been bound before the deadline passed.
                        Long endLong = Long.valueOf(bean.getEndtime());
                        if (endLong * 1000 < System.currentTimeMillis() && endLong != 0) {
                            MainViewAvtivity.getmJs().showToast("获取礼包已过期");
                        } else {
                            MainViewAvtivity.getmJs().SetGiftID(bean.getGiftID());
                            String infoJson = MainViewAvtivity.getmJs().GetFindGiftTid();
                            final Gift gift = Gift.objectFromData(infoJson);
                            if (gift != null) {
                                // Type "1" asks for the package's local install status. Type "4"
                                // counts as installed. Any other type stays 0 and gets the
                                // download prompt.
                                int stat = 0;//0：未安装 1：下载完成
                                if ("1".equals(gift.getDtype())) {
                                    stat = MainViewAvtivity.getmJs().GetLocaInstallEnd(gift.getPackName());
                                } else if ("4".equals(gift.getDtype())) {
                                    stat = 2;
                                }
                                // A stat outside 0 to 2 gets no right button, so the dialog then
                                // offers only cancel.
                                switch (stat) {
                                    case 0:
                                        //跳转对话框，是否安装
                                        manager.setTitle(2, "提示")
                                                .setContext(8, "请安装游戏后领取礼包");
                                        manager.setBtnRight("添加下载", 4, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MainViewAvtivity.getmJs().Download_File(gift.getDownAddress(), gift.getHosts());
                                                manager.close();
                                            }
                                        });
                                        break;
                                    case 1:
                                        manager.setTitle(2, "提示")
                                                .setContext(8, "请安装游戏后领取礼包");
                                        manager.setBtnRight("安装", 4, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MainViewAvtivity.getmJs().InStallApk(gift.getHosts());
                                                manager.close();
                                            }
                                        });
                                        break;
                                    case 2:

                                        //已经安装
                                        manager.setTitle(2, gift.getTname())
                                                .setContext(8, gift.getCardinfo());
                                        manager.setBtnRight("领取", 4, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //领取礼品卡
                                                HandlerUtils.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String jsonInfo = MainViewAvtivity.getmJs().GetGiftCard(bean.getGiftID());
                                                        String info = "";
                                                        JSONObject object;
                                                        try {
                                                            object = new JSONObject(jsonInfo);
                                                            // A reply without "Info" throws JSONException, which
                                                            // leaves info empty and shows the generic failure
                                                            // toast.
                                                            info = object.getString("Info");
                                                            if ("领取成功".equals(info)) {
                                                                // The code is stored without carriage returns or
                                                                // line feeds before it is copied, and the remaining
                                                                // count drops by one.
                                                                bean.setCardid(object.getString("cardid")
                                                                        .replace("\r", "")
                                                                        .replace("\n",""));
                                                                bean.setCardcount("" + (Integer.valueOf(bean.getCardcount()) - 1));
                                                                //复制到剪切板
                                                                MainViewAvtivity.getmJs().copyCard(bean.getCardid());
                                                            } else if ("已领取过".equals(info)) {
                                                            }
                                                            // Sold out is routed to the catch block, so the user
                                                            // sees that text as a toast and no row refresh is
                                                            // sent.
                                                            if ("已经发放完".equals(info)) {
                                                                throw new JSONException("");
                                                            }
                                                            // The row is rebound from the bean on the main thread.
                                                            handler.obtainMessage(GIFT_FUNC_GET, index, 0).sendToTarget();
                                                        } catch (JSONException e) {
                                                            UiUtils.Toast(context, TextUtils.isEmpty(info) ? "领取失败" : info);
                                                        }
                                                    }
                                                });
                                                manager.close();

                                            }
                                        });
                                        break;
                                }
                                manager.setBtnLeft("取消", v1 -> manager.close());
                                // The dialog is built inside the posted task and shown through
                                // postMain.
                                HandlerUtils.postMain(() -> manager.show());
                            } else {
                                MainViewAvtivity.getmJs().showToast("获取礼包失败");
                            }

                        }
                    }
                });
            } else {
                // Already claimed: the dialog shows the stored code and the content with a copy
                // button, and is shown directly without posting.
                manager.setTitle(2, bean.getGiftName())
                        .setContext(8, String.format("礼包:%s\n%s", bean.getCardid(), bean.getContent()));
                manager.setBtnRight("复制礼包", 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainViewAvtivity.getmJs().copyCard(bean.getCardid().replace("\r", "").replace("\n",""));
                        manager.close();
                    }
                });
                manager.show();
            }
        }

    }

}
