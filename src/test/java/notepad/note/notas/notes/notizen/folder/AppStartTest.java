package notepad.note.notas.notes.notizen.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;


import com.welrilio.sap.launcher.Sap_act_main_launcher;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: Android's launcher intent resolves to the host app's main screen, which shows the consent popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * The "vi" qualifier sets the device language to Vietnamese, so the popup should load the
     * Vietnamese picture checked below.
     */
    @Test
    @Config(qualifiers = "vi")
    public void launcherStartsAndShowsConsentPopupForDeviceLanguage() throws Exception {
        // setPackage limits the lookup to this app's own launcher entries, so the size check below
        // fails if the manifest declares none or several.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(1, found.size());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup() runs the activity through create, start and resume, which is when the popup is
        // shown.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        AlertDialog popup = Sap_act_main_launcher.mDialog;
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ImageView image = popup.findViewById(R.id.sap_alert_popup_bg);
        assertEquals(R.drawable.res_sap_notiba_img_vi, shadowOf(image.getDrawable()).getCreatedFromResId());

        // A picture of what the user sees, for a person to look at.
        View decor = popup.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which an unmeasured decor view would
        // give, so each side is at least 1.
        Bitmap shot = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative to the working directory, and the write fails if a "target" folder
        // is not there.
        try (FileOutputStream out = new FileOutputStream("target/start-popup.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.finish();
    }
}
