package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;

/**
 * "扫一扫" screen opened from the personal tab. Stand-in: there is no camera scanner here, so the
 * viewfinder only says that no camera is available and the back button closes the screen.
 */
public class ZbarActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.zbar_title);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
