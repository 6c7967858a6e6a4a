/*
 * Stand-in for the Android support library's Toolbar (android.support.v7.widget), which no registry
 * serves: the platform Toolbar under the support name (inflateMenu, getMenu and
 * OnMenuItemClickListener come from it).
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform Toolbar here; the support library's Toolbar extends ViewGroup instead.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
