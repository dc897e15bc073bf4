/*
 * Adds a fragment to a container in one transaction. When asked, it also puts it on the back stack
 * under its tag, so Back removes it again.
 */
package com.media.music.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag,
                                   FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit() only schedules the transaction, and it throws IllegalStateException once the
        // activity's state is saved.
        transaction.commit();
    }
}
