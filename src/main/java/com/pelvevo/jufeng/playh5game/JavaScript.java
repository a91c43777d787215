/*
 * Exposes a small set of native actions to the game page running in the WebView: closing the
 * screen, sharing the game, and pinning a home-screen shortcut. share and mobileSendDesktop read
 * the first item of the game data handed over through setGameBean, and both stop with an error
 * toast until that call has happened. createDesktop asks the launcher's favorites provider whether
 * a shortcut with the game's title exists, creates one (pinned through ShortcutManager on API 26+,
 * broadcast on older systems), then waits and checks again to report the result.
 */
package com.pelvevo.jufeng.playh5game;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelvevo.jufeng.base.tools.Debugger;
import com.pelvevo.jufeng.base.tools.MyToast;
import com.pelvevo.jufeng.base.tools.Tools;
import com.pelvevo.jufeng.playh5game.base.H5GameBean;
import com.pelvevo.jufeng.playh5game.base.Settings;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;

import java.util.List;
import java.util.regex.Pattern;

public class JavaScript {
    /**
     * Supplies the host id for links and shortcut extras, is finished by closeActivity, and serves
     * as the Context for shortcut creation.
     */
    private final PlayH5GameActivity mActivity;
    /**
     * Null until setGameBean is called once the game data has loaded.
     */
    private H5GameBean h5GameBean;

    public JavaScript(PlayH5GameActivity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void closeActivity() {
        mActivity.finish();
    }

    @JavascriptInterface
    public synchronized void share() {
        // Without a host no game link can be built, so the call returns quietly.
        if (mActivity == null || TextUtils.isEmpty(mActivity.host)) {
            return;
        }

        if (h5GameBean == null) {
            MyToast.toast(R.string.game_data_error);
            return;
        }

        // Only the first item is used for the name, icon and description.
        H5GameBean.ItemsBean item = h5GameBean.getItems().get(0);
        String gameName = item.getName();
        String gameIcon = item.getIconUrl();
        String gaemInfo = item.getDescription();
        // For example, if H5GameLink is "W/games/" and host is "abc", the shared link is
        // "W/games/abc".
        String gameUrl = Settings.H5GameLink + mActivity.host;

        Router.getRouter().Share(gameName, gaemInfo, gameUrl, gameIcon);
    }

    @JavascriptInterface
    public void mobileSendDesktop() {
        if (mActivity == null || TextUtils.isEmpty(mActivity.host)) {
            return;
        }

        if (h5GameBean == null) {
            MyToast.toast(R.string.game_data_error);
            return;
        }

        H5GameBean.ItemsBean item = h5GameBean.getItems().get(0);

        String gameName = item.getName();
        String gameIcon = item.getIconUrl();
        String gaemInfo = item.getDescription();

        // Gets the icon image bytes through the router callback registered under this key, with a
        // resize query asking for a 90-pixel-high image; the bytes are decoded later by
        // BitmapFactory.
        byte[] gameIconData = RouterList.get().value("data_http_get_callback_bytes").callBack(byte[].class, gameIcon + "?x-oss-process=image/resize,h_90");

        // The host serves both as the shortcut id and as the extra that reopens PlayH5GameActivity
        // on this game.
        createDesktop(mActivity, gameName, gameIconData, mActivity.host, PlayH5GameActivity.class);

    }

    private static void createDesktop(Activity mActivity, String gameName, byte[] gameIconData, String idHost, Class<? extends Activity> aClass) {
        try {
            // If a favorite with the same title already exists, nothing is created. An OSException
            // skips the check and creation goes ahead; any other exception is treated as missing
            // permission and aborts.
            if (testHasDesktop(mActivity, gameName)) {
                MyToast.toast(R.string.Launcher_exist);
                return;
            }
        } catch (Exception e) {
            if (!(e instanceof OSException)) {
                MyToast.toast(R.string.create_lanucher_permission_no);
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager mShortcutManager = (ShortcutManager) mActivity.getSystemService(Context.SHORTCUT_SERVICE);
            Intent intent = new Intent(mActivity, aClass);
            // PlayH5GameActivity reads this "host" extra in onCreate to know which game to load.
            intent.putExtra("host", idHost);
            intent.setAction(Intent.ACTION_VIEW);

            // Using the host as the shortcut id keeps one id per game.
            ShortcutInfo mShortcutInfo = new ShortcutInfo.Builder(mActivity, idHost)
                    .setIcon(Icon.createWithAdaptiveBitmap(BitmapFactory.decodeByteArray(gameIconData, 0, gameIconData.length)))
                    .setShortLabel(gameName)
                    .setIntent(intent)
                    .build();
            // The system fires this IntentSender once the user confirms the pin request.
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mShortcutManager.requestPinShortcut(mShortcutInfo, mPendingIntent.getIntentSender());

        } else {
            // Launchers older than API 26 accept shortcuts through this broadcast instead of
            // ShortcutManager.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 添加图标
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeByteArray(gameIconData, 0, gameIconData.length));
            // 添加名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, gameName);
            // 快捷方式的标识
            shortcut.putExtra("duplicate", false);
            // 添加触发Activity
            Intent object = new Intent(mActivity.getApplicationContext(), aClass);
            // The same value goes under both "id" and "host".
            object.putExtra("id", idHost);
            object.putExtra("host", idHost);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, object);
            try {
                // 广播添加
                mActivity.sendBroadcast(shortcut);
                Debugger.i("INSTALL_SHORTCUT createDesktop: success");
            } catch (Exception e) {
                e.printStackTrace();
                Debugger.i("INSTALL_SHORTCUT createDesktop: error");
            }
        }

        // Blocks the calling thread for 500 ms so the launcher can write the new favorite before
        // it is queried again. Any exception here, including OSException, is swallowed, so no
        // result toast appears in that case.
        try {
            // 判断是否添加成功
            SystemClock.sleep(500);
            if (testHasDesktop(mActivity, gameName)) {
                MyToast.toast(R.string.create_lanucher_game);
            } else {
                MyToast.toast(R.string.create_lanucher_game_error);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the case where the duplicate check is skipped on purpose rather than treated as a
     * failure.
     */
    static class OSException extends Exception {
        public OSException(String s) {
            super(s);
        }
    }

    /**
     * Resolves the default home activity, then scans that package's content providers for one
     * whose read permission fully matches the pattern. For example,
     * "a.launcher.permission.READ_SETTINGS" matches but "a.launcher.permission.WRITE_SETTINGS"
     * does not. Returns that provider's authority, or null if nothing resolves or matches.
     */
    private static String getAuthorityFromPermission(Activity act) {
        String authority = null;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager mPackageManager = act.getPackageManager();

        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            List<ProviderInfo> ps = mPackageManager.queryContentProviders(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.applicationInfo.uid,
                    PackageManager.GET_PROVIDERS);
            if (ps != null) {
                for (int j = 0; j < ps.size(); j++) {
                    ProviderInfo provider = ps.get(j);

                    if (provider.readPermission != null) {
                        boolean m = Pattern.matches(".*launcher.*READ_SETTINGS", provider.readPermission);
                        if (m) {
                            authority = provider.authority;
                            break;
                        }
                    }
                }
            }
        }

        return authority;
    }

    /**
     * Throws OSException when the build property read through Tools.getProperty is non-empty.
     * Otherwise it queries the launcher favorites for a row whose title equals appName and returns
     * true if at least one row exists. A query failure is rethrown as a plain Exception.
     */
    private static boolean testHasDesktop(Activity mActivity, String appName) throws Exception {
        if (!TextUtils.isEmpty(Tools.getProperty("ro.build.version.emui", ""))) {
            throw new OSException("Os use EMUI");
        }

        long a = System.currentTimeMillis();
        String authority = getAuthorityFromPermission(mActivity);
        long b = System.currentTimeMillis() - a;

        if (null != authority) {
            final String uriStr = "content://" + authority + "/favorites?notify=true";
            try {
                final Uri CONTENT_URI = Uri.parse(uriStr);
                // Matching is by title alone, so any favorite with the same name counts as
                // existing.
                Cursor c = mActivity.getContentResolver().query(CONTENT_URI, null, " title= ? ", new String[]{appName}, null);
                if (null != c && c.moveToNext()) {
                    c.close();
                    return true;
                }
            } catch (Exception e) {
                throw new Exception("");
            }
        }

        return false;
    }

    /**
     * Called by PlayH5GameActivity once H5GameFun has loaded the game data, which unlocks share
     * and mobileSendDesktop.
     */
    public void setGameBean(H5GameBean h5GameBean) {
        this.h5GameBean = h5GameBean;
    }
}
