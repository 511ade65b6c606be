/*
 * Starts one activity the way a user would through Robolectric's full lifecycle. Before that it
 * binds every manifest service through Host and writes the activity's preferences from system
 * properties. It then prints the text of each visible, non-empty TextView depth first and renders
 * the screen to a PNG, or the latest dialog when one is showing.
 */
package launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Geocoding;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one activity as a user would, in Robolectric, prints the texts its screen shows and saves
 * a PNG of it. Not one of the tests: run it by name (README).
 *   -Dlaunch.activity=CLASS  the activity; without it, the manifest's launcher
 *   -Dlaunch.extras=K=V,...  string extras ("true"/"false" become booleans)
 *   -Dlaunch.settings=K=V,...  the activity's settings (getPreferences) before it starts;
 *                            whole numbers are stored as ints
 *   -Dlaunch.png=FILE        where the picture goes (target/screen.png)
 *   -Dlaunch.addresses=FILE  the address file of the geocoding stand-in (stubs/Geocoding.java)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp", shadows = Geocoding.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent intent;
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            android.content.Context context = RuntimeEnvironment.getApplication();
            // With no class given, the package's launch intent names the launcher activity.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        // An empty property splits into one empty entry, which has no "=" and is skipped by the
        // length check.
        for (String extra : System.getProperty("launch.extras", "").split(",")) {
            // A limit of 2 keeps any further "=" in the value: "a=b=c" gives key a and value
            // "b=c".
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) continue;
            if (pair[1].equals("true") || pair[1].equals("false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        // Services are bound before the activity starts, so bindService calls made during its
        // setup get a binder.
        Host.bindServices();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The settings are stored under the activity's simple class name, mode 0, where the
        // activity's own preferences read them.
        android.content.SharedPreferences.Editor settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences(cls.getSimpleName(), 0).edit();
        for (String setting : System.getProperty("launch.settings", "").split(",")) {
            String[] pair = setting.split("=", 2);
            if (pair.length < 2) continue;
            // "-12" is stored as an int, while "1.5" or "12a" stays a string.
            if (pair[1].matches("-?[0-9]+")) {
                settings.putInt(pair[0], Integer.parseInt(pair[1]));
            } else {
                settings.putString(pair[0], pair[1]);
            }
        }
        // commit writes synchronously, so the values are in place before the activity is built.
        settings.commit();
        String addresses = System.getProperty("launch.addresses");
        // With the property absent, the file is null and the geocoding shadow finds nothing.
        Geocoding.file = addresses == null ? null : new File(addresses);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work that setup posted to the main looper before the screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " shows:");
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            // When a dialog is showing, the picture is taken of the dialog rather than the
            // activity.
            root = dialog.getWindow().getDecorView();
            print(root);
        }
        // Width is exactly 400 px and height at most 700, matching the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // Math.max keeps the height at least 1, since createBitmap rejects a zero height.
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), Math.max(1, root.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        // Areas the views leave undrawn come out white instead of transparent.
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        // A relative path such as the default is resolved against the working directory.
        File png = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
    }

    static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
