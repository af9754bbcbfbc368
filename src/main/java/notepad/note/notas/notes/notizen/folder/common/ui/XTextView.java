package notepad.note.notas.notes.notizen.folder.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The host app's text view, as used in its layouts.
 */
public class XTextView extends TextView {

    /**
     * Both constructors only pass through to TextView. The two-argument one is what layout
     * inflation calls.
     */
    public XTextView(Context context) {
        super(context);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
