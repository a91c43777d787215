/*
 * Binds one task bean to a row showing its name, detail, point reward and a state badge, and lets
 * the user act on it. Tapping the state text sends a task_getreward request. Long-pressing shows a
 * small popup at the touch point, and tapping that popup sends a task_refresh request. Both
 * requests run on a ThreadManager worker, write the returned code into the bean's done field, and
 * then post the row's adapter position to the adapter's handler, which rebinds the row. onTouch
 * records the touch point before the long press fires, so the popup can be placed there.
 */
package com.pelvevo.jufeng.taskmodule.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevo.jufeng.base.data.AllPublicData;
import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.base.manager.Run;
import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.taskmodule.R;
import com.pelvevo.jufeng.taskmodule.bean.TaskBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TaskHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "TaskHolder";
    private TextView mNameTV;
    private TextView mContTV;
    private TextView mIntegral;
    private TextView mState_text;
    private ImageView mState_img;
    /**
     * Last touch coordinates inside the row, in pixels, written by onTouch and read by
     * onLongClick.
     */
    private int mX;
    private int mY;
    /**
     * Bean and adapter position from the last setData. The request paths copy both into locals
     * before going off-thread, because the holder may be rebound to another row while the request
     * runs.
     */
    private TaskBean mData;
    private Handler mHandler;
    private int mPosition;

    public TaskHolder(View inflate, Handler handler) {
        super(inflate);
        mHandler = handler;
        mNameTV = (TextView) inflate.findViewById(R.id.task_list_name);
        mContTV = (TextView) inflate.findViewById(R.id.task_list_cont);
        mIntegral = (TextView) inflate.findViewById(R.id.task_list_integral);
        mState_text = (TextView) inflate.findViewById(R.id.task_list_state_text);
        mState_img = (ImageView) inflate.findViewById(R.id.task_list_state_img);
        mState_text.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        inflate.setOnTouchListener(this);
    }

    public void setData(TaskBean data, int position) {
        this.mPosition = position;
        this.mData = data;
        mNameTV.setText(data.getTitle());

        mContTV.setText(data.getDetail());

        // Only rewards named POINT are shown, and if several match, the last one sets the text.
        List<TaskBean.RewardBean> reward = data.getReward();
        for (TaskBean.RewardBean rewardBean : reward) {
            if ("POINT".equals(rewardBean.getName())) {
                mIntegral.setText("+" + rewardBean.getValue());
            }
        }

        // Both badges are hidden first so that a recycled view shows only the one chosen below.
        mState_text.setVisibility(View.GONE);
        mState_img.setVisibility(View.GONE);

        // done 1 shows the receive text, done 2 shows only the image, and any other value, 0
        // included, shows the undone text.
        if (data.getDone() == 1) {
            mState_text.setText(R.string.task_state_receive);
            mState_text.setBackgroundResource(R.drawable.net1798_one_1234_100_1);
            mState_text.setTextColor(Color.WHITE);
            mState_text.setVisibility(View.VISIBLE);
        } else if (data.getDone() == 2) {
            mState_img.setVisibility(View.VISIBLE);
        } else {
            mState_text.setText(R.string.task_state_undone);
            mState_text.setBackgroundResource(R.drawable.net1798_one_1234_100_1_);
            mState_text.setTextColor(mState_text.getResources().getColor(R.color.theme_color_one));
            mState_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        TextView contentView = new TextView(v.getContext());
        contentView.setText(R.string.refresh);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundResource(R.drawable.net1798_one_1234_100_1);
        contentView.setTextColor(Color.WHITE);
        // Text size is in raw pixels, matching the popup's fixed window of 100 by 40 pixels.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        PopupWindow window = new PopupWindow(contentView, 100, 40);
        // A focusable window takes focus, so losing that focus triggers the listener below and
        // dismisses the popup.
        window.setFocusable(true);
        contentView.setOnFocusChangeListener((view, has) -> {
            if (!has) {
                window.dismiss();
            }
        });
        // showAsDropDown anchors the popup below the row, so the negative offset lifts it back to
        // the touch point. With a row height of 120 and a touch at y 30, the offset is -90, which
        // puts the popup's top at y 30 inside the row.
        window.showAsDropDown(v, mX, -(v.getHeight() - mY));
        contentView.setOnClickListener(view -> {
            window.dismiss();
            refreshData();
        });
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void refreshData() {
        final TaskBean data = mData;
        final int position = mPosition;
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                UserInfor user = UserInfor.init(false);
                String taskRefresh = RouterList.get()
                        .value("data_http_get_callback")
                        .callBack(String.class, String.format(AllPublicData.RequestUrl + "?sign=task_refresh&task_id=%s&user_id=%s" + AllPublicData.RequestSuffix, data.getId(), user.getUserid()));
                try {
                    // The refresh response is read as a JSON array whose first object holds the
                    // code. If parsing fails, done keeps its old value, but the row is still
                    // rebound.
                    int code = new JSONArray(taskRefresh).getJSONObject(0).getInt("code");
                    data.setDone(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message's what is 0 and its arg1 carries the position captured before the
                // request.
                mHandler.sendMessage(mHandler.obtainMessage(0, position, 0));
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mX = (int) event.getX();
        mY = (int) event.getY();
        // Returning false lets the row's long-click handling still run.
        return false;
    }

    @Override
    public void onClick(View v) {
        final TaskBean data = mData;
        final int position = mPosition;
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                UserInfor user = UserInfor.init(false);
                String getreward = RouterList.get().value("data_http_get_callback")
                        .callBack(String.class, String.format(AllPublicData.RequestUrl + "?sign=task_getreward&task_id=%s&user_id=%s" + AllPublicData.RequestSuffix, data.getId(), user.getUserid()));
                try {
                    // Unlike the refresh response, the reward response is parsed as a single JSON
                    // object.
                    int code = new JSONObject(getreward).getInt("code");
                    data.setDone(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(mHandler.obtainMessage(0, position, 0));
                // After the task row is rebound, UserInfor.init(true) is called and position 0,
                // the adapter's title row, is rebound as well.
                UserInfor.init(true);
                mHandler.sendMessage(mHandler.obtainMessage(0, 0, 0));
            }
        });
    }
}
