/*
 * Drives the app from its launcher entry as a user would and records where it ends up. System
 * properties set a stored child and the registration state. The MAIN/LAUNCHER activity is resolved
 * through the package manager, and start and follow chase each in-app screen that a screen starts,
 * idling two seconds at each so timers fire. Optional clicks by resource name move on from there,
 * and the final screen is drawn to a PNG and dumped as an indented tree of visible views.
 */
package com.galrania.babyjournal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its user would: the manifest's MAIN/LAUNCHER activity, with the app's own timers
 * running, following each screen that it starts; then prints the text of the last screen and writes a
 * PNG of it. Not a *Test, so the normal suite skips it.
 *
 * <pre>
 *   mvn -q test -Dtest=LaunchApp                         # a new install
 *   mvn -q test -Dtest=LaunchApp -Dchild=Emma            # with a child stored (registration state 0)
 *   mvn -q test -Dtest=LaunchApp -Dchild=Emma -Dregistration=1 -Dclick=id1,id2
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String childName = System.getProperty("child", "");
        if (!childName.isEmpty()) {
            // The birth date is 90 days back: 90L × 24 × 3600 × 1000 = 7,776,000,000 ms, beyond
            // int range, so the L keeps the whole product long.
            AppTestSupport.storeChild(childName, new Date(System.currentTimeMillis() - 90L * 24 * 3600 * 1000));
        }
        AppTestSupport.setRegistrationState(Integer.getInteger("registration", 0));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity activity = start(main.setClassName(app, launcher.activityInfo.name));

        // Splitting an empty property yields one empty string, which the next line skips, so by
        // default no clicks run.
        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty()) continue;
            int id = app.getResources().getIdentifier(click, "id", app.getPackageName());
            // Searches the whole decor, including embedded activities' views, but only shown
            // views, so a hidden view with that id counts as absent.
            View target = AppTestSupport.find(activity.getWindow().getDecorView(), id);
            if (target == null) throw new AssertionError("no view with id " + click + " on screen");
            target.performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The click may have started another screen; follow swaps in the last screen of that
            // chain, and the next click applies there.
            activity = follow(activity);
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot property overrides the path, and mkdirs creates any missing parent first,
        // since FileOutputStream will not.
        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println();
        System.out.println("=== " + activity.getClass().getName());
        dump(root, "");
        System.out.println("=== end of screen");
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + png);
    }

    /** Launches one screen, lets its timers run, and follows the screens that it starts. */
    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Two seconds of main-looper time lets delayed posts, such as a splash timer, run before
        // the check for a started screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return follow(activity);
    }

    /**
     * Together with start this recurses until a screen starts nothing new; an intent with no
     * component, or one for another package such as a browser or dialer, ends the chain at the
     * current screen.
     */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
            return activity;
        }
        return start(next);
    }

    private static void dump(View v, String indent) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        StringBuilder line = new StringBuilder();
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                // EditText is a TextView, so it is tested first; other clickable text views are
                // tagged as buttons.
                line.append(v instanceof EditText ? "[edit] " : v.isClickable() ? "[button] " : "")
                        .append('"').append(text).append('"');
            }
        }
        if (v instanceof Checkable) line.append(((Checkable) v).isChecked() ? " (checked)" : " (unchecked)");
        String childIndent = indent;
        // App resource ids carry package byte 0x7f in their top eight bits (for example 0x7f0a0012
        // >>> 24 is 0x7f), so framework and generated ids stay unnamed.
        boolean appId = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f;
        if (line.length() > 0 || appId) {
            String id = appId ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + " " + line);
            // Only printed views indent their children; unprinted wrappers pass their indent
            // through, so depth counts printed views alone.
            childIndent = indent + "  ";
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), childIndent);
        }
    }
}
