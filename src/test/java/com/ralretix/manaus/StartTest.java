/*
 * Checks that startContainer, with the tutorial not yet done, opens MapFragment with the overlay
 * and the first tutorial balloon visible.
 */
package com.ralretix.manaus;

import static org.junit.Assert.assertTrue;

import com.ralretix.manaus.fragment.MapFragment;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartShowsTheMapUnderTheFirstTutorialBalloon() {
        startContainer();

        assertTrue(container.getCurrentFragment() instanceof MapFragment);
        assertTrue(isVisible(R.id.overlayContainer));
        assertTrue(isVisible(R.id.firstBallonTutorial));
    }
}
