package com.drabefen.fastmeetingcloud.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: subclasses set their layout in onCreate and then call
 * initViews(), initValues() and initListeners() in this order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Finds the views of the layout.
     */
    protected abstract void initViews();

    /**
     * Fills the views with their initial values.
     */
    protected abstract void initValues();

    /**
     * Registers the listeners of the views.
     */
    protected abstract void initListeners();
}
