package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start command: plays the host's part for the app under Robolectric. It starts the
 * manifest's launcher through the manifest's Application, starts the activities and services the
 * app asks for, lets the main looper run until the screen settles, then prints the activity showing
 * with the texts of its visible views and saves a screenshot (target/screenshot.png). The backend
 * stand-in server of stubs/server runs beside it, and the app reaches it through its proxy setting.
 * With -Dstart.returning=true the app starts as for a returning user (its first-run flag cleared);
 * -Dstart.activity=CLASS starts that activity instead of the launcher (e.g. the example game).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        Backend.ensure();
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sign(app);
        if (Boolean.getBoolean("start.returning")) {
            // A returning user: the app's own first-run flag is already cleared, as after the guide.
            com.pelvevo.jufeng.routing.RouterList.get().value("data_local_push").open("isFirst", false);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String other = System.getProperty("start.activity", "");
        if (!other.isEmpty()) {
            launch = new Intent().setClassName(app, other);
        }
        Activity top = startActivity(launch);
        if (top == null) {
            return;
        }
        List<Activity> stack = new ArrayList<>();
        stack.add(top);
        long end = System.currentTimeMillis() + Long.getLong("settle.ms", 8000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity a = startActivity(next);
                if (a != null) {
                    stack.add(a);
                }
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
            }
            while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) {
                stack.remove(stack.size() - 1);
            }
        }
        top = stack.get(stack.size() - 1);
        System.out.println("Activity showing: " + top.getClass().getName());
        View decor = top.getWindow().getDecorView();
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Gives the app's package a signing certificate, as a device does (Robolectric's package manager gives none). */
    public static void sign(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("stand-in signing certificate".getBytes(java.nio.charset.StandardCharsets.UTF_8))};
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            System.out.println("Not started (no component): " + intent);
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("Not in the build: " + name);
            return null;
        }
    }

    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();
    private static int startId;

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service running = SERVICES.get(cls);
            if (running == null) { // like the system: one instance per service, each further start goes to it
                SERVICES.put(cls, Robolectric.buildService(cls, intent).create().startCommand(0, ++startId).get());
            } else {
                running.onStartCommand(intent, 0, ++startId);
            }
        } catch (Exception e) {
            System.out.println("Service not started: " + intent + " (" + e + ")");
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
