/*
 * Switches which fragment is visible in a container by queuing add, hide and show steps on one
 * FragmentTransaction and committing them together, or hides a single fragment on its own; each
 * method returns the fragment it acted on, and hideFragment returns null when nothing was hidden.
 */
package com.drabefen.fastmeetingcloud.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 用来管理Fragment的一些操作
 */
public class FragmentUtils {

    public static Fragment hideOldAndShowNewFragment(FragmentManager fm, Fragment newFragment,
                                                     Fragment oldFragment, int layoutId) {

        FragmentTransaction ft = fm.beginTransaction();

        // Adding only when not yet added keeps repeat calls from attaching the same instance
        // twice; later calls just show it again.
        if (!newFragment.isAdded()) {
            ft.add(layoutId, newFragment);
        }

        if (oldFragment != null && oldFragment.isAdded()) {
            ft.hide(oldFragment);
        }

        ft.show(newFragment).commit();
        return newFragment;
    }


    public static Fragment hideFragment(FragmentManager fm, Fragment fragment) {

        if (fragment != null && fragment.isAdded()) {

            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(fragment);
            ft.commit();
            return fragment;
        }

        return null;
    }
}
