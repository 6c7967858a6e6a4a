/*
 * Stand-in for the Android support library's AppCompatActivity (android.support.v7.app), which no
 * registry serves: an activity over support-v4's FragmentActivity with the one AppCompat member the
 * app calls. The toolbar becomes the platform action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Here the toolbar goes to the platform action bar, unlike AppCompat, which wraps it in its
     * own support action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
