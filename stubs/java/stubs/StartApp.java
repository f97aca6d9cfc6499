/*
 * Runs the app under Robolectric in the JVM instead of on a device. Each launch intent becomes an
 * activity built by its class name, and the main looper is idled in 200 ms steps, at most 50 times
 * per screen. A started activity is only recorded, not shown, so the loop builds it itself, for at
 * most six screens.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the Android device in the README start (not a test: surefire runs it only when asked with
 * -Dtest=StartApp). It starts the stand-in servers on 127.0.0.1, launches the activity that the manifest
 * names as launcher, follows each activity that the app starts, and for each screen prints its visible texts
 * and writes a PNG of its window to target/start/. On the login screen it types what a user would: the
 * stand-in's URL and its demo account. The host settings (host_prefs) point at the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        XtreamStandIn server = XtreamStandIn.startAll(Integer.getInteger("start.port", 0));
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            String url = server.url();
            app.getSharedPreferences("host_prefs", android.content.Context.MODE_PRIVATE).edit()
                    .putString("updates_url", url + "/updates/apk/update.json")
                    .putString("support_url", url + "/support")
                    .putString("games_cdn_url", url + "/games/apk/games")
                    .putString("games_url", url + "/games/apk/games")
                    .putString("rom_server_url", url + "/games/apk/games")
                    .putString("downloads_url", url + "/games/apk/games/cores")
                    .commit();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File outDir = new File("target/start");
            outDir.mkdirs();
            for (int screen = 1; intent != null && intent.getComponent() != null && screen <= MAX_SCREENS; screen++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                Intent next = settle(activity);
                show(activity, screen, outDir);
                if (next == null && activity.getClass().getSimpleName().equals("LoginActivity")) {
                    logIn(activity, server.url());
                    next = settle(activity);
                }
                intent = next;
            }
            if (intent != null && intent.getComponent() == null) System.out.println("   (handed to the device: " + intent + ")");
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper and background work for a while; returns the next started activity, if any. */
    private static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    private static void show(Activity activity, int screen, File outDir) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + screen + ": " + name);
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        for (String t : texts) System.out.println("   " + t);
        // Where the decor view reports no size, the picture is drawn at 1280 by 720 rather than at
        // the screen's size.
        int w = root.getWidth() > 0 ? root.getWidth() : 1280, h = root.getHeight() > 0 ? root.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(outDir, String.format("%02d-%s.png", screen, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + png.getPath() + ")");
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) texts.add((v instanceof EditText ? "[field] " : "") + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }

    /** Types the server URL and the demo account into the login fields and presses the login button. */
    private static void logIn(Activity activity, String serverUrl) {
        List<View> views = new ArrayList<>();
        all(activity.getWindow().getDecorView(), views);
        View button = null;
        for (View v : views) {
            String id = v.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(v.getId()).toLowerCase();
            if (v instanceof EditText) {
                EditText e = (EditText) v;
                // The text is set straight on the field, not typed as key events as on a device,
                // so key listeners see none of it.
                if (id.contains("server") || id.contains("url")) e.setText(serverUrl);
                else if (id.contains("user")) e.setText("demo");
                else if (id.contains("pass")) e.setText("demo123");
            } else if (id.contains("login") && v.isClickable()) {
                button = v;
            }
        }
        System.out.println("   (typed " + serverUrl + ", demo, ******** and pressed Login)");
        if (button != null) button.performClick();
    }

    private static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) all(g.getChildAt(i), out);
        }
    }
}
