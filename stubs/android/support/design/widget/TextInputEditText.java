/*
 * Stand-in for the Android design library's TextInputEditText (android.support.design.widget),
 * which no registry serves: a plain EditText under the design library's name.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {

    /**
     * Only the inflation constructor here; the design library's class also has (Context) and
     * (Context, AttributeSet, int).
     */
    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
