package notepad.note.notas.notes.notizen.folder.main;

import android.app.Activity;

import com.welrilio.sap.UnityInterface;

/**
 * The host app's launcher screen: starts the SDK (consent popup, notification bar, permissions).
 */
public class MainActivity extends Activity {

    @Override
    protected void onResume() {
        // Activity requires the super call. The SDK call then runs on every resume, not only the
        // first.
        super.onResume();
        UnityInterface.onResume(this);
    }
}
