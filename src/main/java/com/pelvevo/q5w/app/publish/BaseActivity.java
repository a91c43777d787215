package com.pelvevo.q5w.app.publish;

import android.app.Activity;

/**
 * Base of the publish screens (the photo picker LocalAlbum); the plain Activity API is all they use.
 */
public class BaseActivity extends Activity {
}
