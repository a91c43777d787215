/*
 * Declares an activity with an empty click handler and no content view.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.view.View;

public class UpDataActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View view) {

    }
}
