package example.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevo.sdk.RetCode;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.activity.LoginActivity;
import com.pelvevo.sdk.pay.Pay;
import com.pelvevo.sdk.utils.JFConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Example of a game embedding the SDK (not part of the SDK): it initialises the SDK, opens the
 * SDK's login screen and, once the player is logged in, shows the SDK's float window (from which
 * the user centre, settings and pay pages open) and a pay button that calls Sdk.pay, whose result
 * comes back on PAY_ACTION and is shown under it. Results of pages the SDK opens from this
 * activity are handed to the SDK's pay callback.
 */
public class ExampleGameActivity extends Activity {
    static final int REQ_LOGIN = 1;
    public static final String PAY_ACTION = "example.game.PAY";

    private TextView payResult;

    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int ret = new JSONObject(intent.getStringExtra("data")).getJSONObject("data").getInt("ret");
                payResult.setText(ret == 0 ? "已支付" : "未支付 (ret " + ret + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.init(getApplication());
        new Sdk(this);
        registerReceiver(payReceiver, new IntentFilter(PAY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        startActivityForResult(new Intent(this, LoginActivity.class), REQ_LOGIN);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    /** The game's screen once logged in: a pay button and the last pay result. */
    private void showPay() {
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(v -> Sdk.getSdk().pay("coins", 6, PAY_ACTION, "金币", "金币"));
        payResult = new TextView(this);
        screen.addView(pay);
        screen.addView(payResult);
        setContentView(screen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LOGIN) {
            if (resultCode == LoginActivity.RESULT_CODE && data != null
                    && data.getBundleExtra(JFConstants.UserActivity_Result_BUNDLE)
                    .getInt(JFConstants.UserActivity_Result_Code) == RetCode.login_succeed.getCode()) {
                Sdk.getSdk().startFloatServer();
                showPay();
            }
        } else {
            Pay.onActivityResult(requestCode, resultCode, data);
        }
    }
}
