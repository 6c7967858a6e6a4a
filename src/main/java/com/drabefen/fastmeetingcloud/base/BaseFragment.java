package com.drabefen.fastmeetingcloud.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the in-meeting fragments: onCreateView returns the layout of loadLayout(); subclasses
 * call super.onCreateView and then initViews(view), initValues() and initListeners() themselves.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return loadLayout(inflater, container);
    }

    /**
     * The context of this fragment: its activity (support-v4 19.1.0 has no Fragment.getContext()).
     */
    public Context getContext() {
        return getActivity();
    }

    /**
     * Inflates the layout of this fragment.
     */
    protected abstract View loadLayout(LayoutInflater inflater, ViewGroup container);

    /**
     * Finds the views in the inflated layout.
     */
    protected abstract void initViews(View view);

    /**
     * Fills the views with their initial values.
     */
    protected abstract void initValues();

    /**
     * Registers the listeners of the views.
     */
    protected abstract void initListeners();
}
