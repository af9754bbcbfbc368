package c.c.b.a.d.q;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Stand-in for an obfuscated outside helper (no registry serves it): b(activity, color) sets the
 * window's status-bar colour to the parsed colour.
 */
public class d_2 {

    public static void b(Activity activity, String color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.parseColor(color));
    }
}
