/*
 * Adds or replaces fragments in the containerFragmentContainer view, each time recording the
 * fragment's class name in the FragmentUtils stack and adding a back stack entry. It also reports
 * the last fragment the manager holds.
 */
package com.ralretix.manaus.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralretix.manaus.R;
import com.ralretix.manaus.util.FragmentUtils;

import java.util.List;

public class ImprovedFragmentActivity extends FragmentActivity {

    public void addFragment(Fragment fragment) {
        String currentClassFragment = fragment.getClass().getName();
        FragmentUtils.addToStack(currentClassFragment);

        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.add(R.id.containerFragmentContainer, fragment);
        // The back stack entry is named after the class, whereas replaceFragment leaves its entry
        // unnamed.
        t.addToBackStack(currentClassFragment);

        t.commit();
    }

    public <T> void replaceFragment(T fragment) {

        // T must be a Fragment; anything else throws ClassCastException here, before any
        // transaction starts.
        Fragment fragmentObject = (Fragment) fragment;

        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.containerFragmentContainer, fragmentObject);
        t.addToBackStack(null);

        t.commit();

        FragmentUtils.addToStack(fragmentObject.getClass().getName());
    }

    public Fragment getCurrentFragment() {
        List<Fragment> listFragment = this.getSupportFragmentManager().getFragments();
        // Returns the last fragment in the manager's list, or null when the list is empty.
        return (listFragment.size() > 0) ? listFragment.get(listFragment.size() - 1) : null;
    }
}
