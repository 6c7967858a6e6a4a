/*
 * Stand-in for the Android support library's CardView (android.support.v7.widget), which no registry
 * serves: a FrameLayout whose card elevation is the view's elevation.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getCardElevation() {
        return getElevation();
    }
}
