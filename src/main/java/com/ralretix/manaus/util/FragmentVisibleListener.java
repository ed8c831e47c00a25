/*
 * Single callback for a fragment that has become visible again.
 */
package com.ralretix.manaus.util;

public interface FragmentVisibleListener {

    void onFragmentVisible();
}
