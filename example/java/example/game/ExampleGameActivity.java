package example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvevo.sdk.RetCode;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.activity.LoginActivity;
import com.pelvevo.sdk.pay.Pay;
import com.pelvevo.sdk.utils.JFConstants;

/**
 * Example of a game embedding the SDK (not part of the SDK): it initialises the SDK, opens the
 * SDK's login screen and, once the player is logged in, shows the SDK's float window (from which
 * the user centre, settings and pay pages open). Results of pages the SDK opens from this
 * activity are handed to the SDK's pay callback.
 */
public class ExampleGameActivity extends Activity {
    static final int REQ_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.init(getApplication());
        new Sdk(this);
        startActivityForResult(new Intent(this, LoginActivity.class), REQ_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LOGIN) {
            if (resultCode == LoginActivity.RESULT_CODE && data != null
                    && data.getBundleExtra(JFConstants.UserActivity_Result_BUNDLE)
                    .getInt(JFConstants.UserActivity_Result_Code) == RetCode.login_succeed.getCode()) {
                Sdk.getSdk().startFloatServer();
            }
        } else {
            Pay.onActivityResult(requestCode, resultCode, data);
        }
    }
}
