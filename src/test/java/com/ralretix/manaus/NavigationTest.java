/*
 * Drives the main screen with single and double taps, the search modes, the banner and the back
 * buttons, and checks which fragment is current. It also checks that FragmentUtils' stack size and
 * the fragment manager's back stack count stay equal through each move. The tutorial blocks the
 * screen until both balloons are passed, and its finished state persists across restarts. Loads
 * that show the progress dialog are interrupted with back to prove the screen is left and the
 * stacks stay matched. One test holds back an AsyncTask and runs it only after its screen is gone.
 */
package com.ralretix.manaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ralretix.manaus.component.Hexagon;
import com.ralretix.manaus.fragment.MapFragment;
import com.ralretix.manaus.fragment.ProfileFragment;
import com.ralretix.manaus.fragment.SearchResultsFragment;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationTest extends AppTestCase {

    @Before
    public void realSpinner() { useRealSpinnerSelection(); }

    @Test
    public void tutorialRunsOnceAndThenEnablesTheScreen() throws Exception {
        startContainer();
        View mainBtn = container.findViewById(R.id.mainActionBtn);
        EditText field = (EditText) container.findViewById(R.id.searchModeItinerarioAvenida);
        // During the tutorial an overlay covers the screen, and both the main button and the
        // search field are disabled.
        assertTrue(isVisible(R.id.overlayContainer));
        assertTrue(isVisible(R.id.firstBallonTutorial));
        assertFalse(mainBtn.isEnabled());
        assertFalse(field.isEnabled());
        singleTap();
        // A single tap does not open the mode menu while the tutorial runs.
        assertFalse(isVisible(R.id.searchModeContainer));

        ((ViewGroup) container.findViewById(R.id.firstBallonTutorial)).getChildAt(1).performClick();
        assertFalse(isVisible(R.id.firstBallonTutorial));
        assertTrue(isVisible(R.id.secondBallonTutorial));
        ((ViewGroup) container.findViewById(R.id.secondBallonTutorial)).getChildAt(1).performClick();
        idle();
        assertFalse(isVisible(R.id.secondBallonTutorial));
        assertFalse(isVisible(R.id.overlayContainer));
        assertTrue(mainBtn.isEnabled());
        assertTrue(field.isEnabled());
        assertFalse(container.isTutorialEnabled());
        // The finished tutorial is saved to storage; the default of true would only come back if
        // nothing had been saved.
        assertFalse(Storage.getInstance(container).getBooleanFromStorage("isTutorialEnabled", true));
        singleTap();
        assertTrue(isVisible(R.id.searchModeContainer));

        // After a restart there is no overlay and no balloon, and the map comes up ready to use.
        restart();
        assertFalse(isVisible(R.id.overlayContainer));
        assertFalse(isVisible(R.id.firstBallonTutorial));
        assertTrue(container.findViewById(R.id.mainActionBtn).isEnabled());
        assertTrue(container.getCurrentFragment() instanceof MapFragment);
    }

    @Test
    public void mainButtonOpensTheMenuChoosesModesAndDoubleTapGoesBackToTheMap() {
        startContainer();
        skipTutorial();
        // A single tap toggles both the mode menu and its overlay; the second tap closes both.
        singleTap();
        assertTrue(isVisible(R.id.searchModeContainer));
        assertTrue(isVisible(R.id.overlayContainer));
        singleTap();
        assertFalse(isVisible(R.id.searchModeContainer));
        assertFalse(isVisible(R.id.overlayContainer));

        EditText field = (EditText) container.findViewById(R.id.searchModeItinerarioAvenida);
        chooseMode(R.id.lugarBtn, R.drawable.om_busca003, R.id.containerSearchModeLugar);
        chooseMode(R.id.itinerarioBtn, R.drawable.om_busca001, R.id.searchModeItinerarioAvenida);
        // One field serves both line and avenue search, and only its hint changes with the mode.
        assertEquals("Digite o n\u00famero da linha", field.getHint().toString());
        chooseMode(R.id.avenidaBtn, R.drawable.om_busca004, R.id.searchModeItinerarioAvenida);
        assertEquals("Digite aqui a rua/avenida", field.getHint().toString());
        field.setText("Djalma");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(container.getCurrentFragment() instanceof SearchResultsFragment);
        // A double tap from the results goes back to the map and clears the search field.
        doubleTap();
        assertOnMap();
        assertEquals("", field.getText().toString());
        field.setText("Djalma");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // A single tap on the results also returns to the map, and it opens the menu as well.
        singleTap();
        assertOnMap();
        assertTrue(isVisible(R.id.searchModeContainer));
        // Closes the menu again before the next mode is chosen.
        singleTap();

        chooseMode(R.id.bairroBtn, R.drawable.om_busca002, R.id.containerSearchModeBairro);
        searchBairroPair(1, 2);
        assertEquals("De: Centro", text(R.id.fromBairroLabel));
        clickHexagon("120");
        assertTrue(container.getCurrentFragment() instanceof ProfileFragment);
        // Map, results and profile make three screens.
        assertEquals(3, FragmentUtils.getFragmentStackSize());
        doubleTap();
        assertOnMap();
        // A double tap also resets both bairro labels to their placeholders.
        assertEquals("De: Bairro", text(R.id.fromBairroLabel));
        assertEquals("Para: Bairro", text(R.id.toBairroLabel));
    }

    @Test
    public void bannerAlternatesAndShowsTheLinesOfItsPlaceOnceTheTutorialIsOff() throws Exception {
        startContainer();
        ImageView banner = (ImageView) container.findViewById(R.id.imageContainerBanner);
        // The banner starts on the first advertiser image, and the image alternates on each start.
        assertEquals(R.drawable.om_rodape_bemol, shadowOf(banner.getDrawable()).getCreatedFromResId());
        // A banner tap during the tutorial does nothing, and the map stays current.
        banner.performClick();
        idle();
        assertTrue(container.getCurrentFragment() instanceof MapFragment);
        skipTutorial();
        banner.performClick();
        idle();
        assertResults("Anunciante Loja", "011", "120", "640");

        // After the restart the other banner shows, with its own place and lines.
        restart();
        banner = (ImageView) container.findViewById(R.id.imageContainerBanner);
        assertEquals(R.drawable.om_rodape_manauara, shadowOf(banner.getDrawable()).getCreatedFromResId());
        banner.performClick();
        idle();
        assertResults("Anunciante Centro Comercial", "120", "306");
    }

    @Test
    public void backWalksBackThroughTheScreensAndLeavesFromTheMap() throws Exception {
        startContainer();
        skipTutorial();
        chooseMode(R.id.lugarBtn, R.drawable.om_busca003, R.id.containerSearchModeLugar);
        Spinner places = (Spinner) container.findViewById(R.id.searchModeLugar);
        // Choosing a place searches at once, with no button to press.
        places.setSelection(3);
        idle();
        assertResults("Anunciante Loja", "011", "120", "640");
        clickHexagon("011");
        assertTrue(container.getCurrentFragment() instanceof ProfileFragment);
        assertInStep(3);
        container.onBackPressed();
        idle();
        assertTrue(container.getCurrentFragment() instanceof SearchResultsFragment);
        assertInStep(2);
        // The internal back button is tapped through the window, so whatever covers it would take
        // the tap instead.
        tapOnScreen(container.findViewById(R.id.internalBackBtn));
        assertOnMap();
        // Going back to the map resets the place spinner, so choosing the same place again runs
        // the search again.
        assertEquals(0, places.getSelectedItemPosition());
        places.setSelection(3);
        idle();
        assertResults("Anunciante Loja", "011", "120", "640");

        restart();
        assertOnMap();
        // Back on the map is the last screen, so it finishes the activity.
        container.onBackPressed();
        assertTrue(container.isFinishing());
    }

    @Test
    public void backWhileAScreenLoadsLeavesItAndKeepsTheStacksInStep() {
        startContainer();
        skipTutorial();
        View banner = container.findViewById(R.id.imageContainerBanner);
        banner.performClick();
        // Back while the banner's results load cancels them, and the map stays current.
        backWhileLoading();
        assertOnMap();
        banner.performClick();
        idle();
        assertResults("Anunciante Loja", "011", "120", "640");

        doubleTap();
        EditText field = (EditText) container.findViewById(R.id.searchModeItinerarioAvenida);
        field.setText("011");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        backWhileLoading();
        assertOnMap();
        field.setText("120");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(container.getCurrentFragment() instanceof ProfileFragment);
        assertInStep(2);
        // Leaving while the route list loads: the load ends after the screen has gone, quietly.
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are queued in this list instead of run, so the route load can be finished
        // after its screen has gone.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ProfileFragment.self.getView().findViewById(R.id.goingTripBtn).performClick();
        backWhileLoading();
        assertOnMap();
        // Exactly one load was queued: the route list of the going trip.
        assertEquals(1, loads.size());
        // Finishing the load after the screen has gone must not throw, and idle runs whatever it
        // posts.
        loads.get(0).run();
        idle();
    }

    // --- helpers ---

    /** A tap where the view shows on screen, through the window: whatever lies on top takes it. */
    private void tapOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates; for a view at (100, 200) of size 50 by
        // 40 the tap lands at (125, 220).
        tap(container.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        idle();
    }

    /** The device's back button while the progress dialog shows cancels it. */
    private void backWhileLoading() {
        // Runs main-looper tasks one at a time, at most 50, until the dialog shows, so the cancel
        // comes while the load is still pending.
        for (int i = 0; i < 50 && !container.progressDialog.isShowing(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(container.progressDialog.isShowing());
        // Back on the dialog itself cancels the load, and the app then leaves the screen that was
        // loading.
        container.progressDialog.onBackPressed();
        idle();
    }

    private void chooseMode(int button, int icon, int input) {
        // Opens the menu, taps the mode, and checks that the menu closes and the main button shows
        // the mode's icon.
        singleTap();
        container.findViewById(button).performClick();
        idle();
        assertFalse(isVisible(R.id.searchModeContainer));
        assertEquals(icon, shadowOf(((ImageView) container.findViewById(R.id.mainActionBtn)).getDrawable()).getCreatedFromResId());
        // Exactly one of the three inputs is visible: the one given for this mode.
        for (int id : new int[]{R.id.searchModeItinerarioAvenida, R.id.containerSearchModeBairro, R.id.containerSearchModeLugar})
            assertEquals(id == input, isVisible(id));
    }

    private void assertOnMap() {
        assertTrue(container.getCurrentFragment() instanceof MapFragment);
        assertInStep(1);
    }

    private void assertInStep(int screens) {
        assertEquals(screens, FragmentUtils.getFragmentStackSize());
        // FragmentUtils' count and the fragment manager's back stack must agree; the map alone
        // counts as one.
        assertEquals(screens, container.getSupportFragmentManager().getBackStackEntryCount());
    }

    private void assertResults(String place, String... lines) {
        assertTrue(container.getCurrentFragment() instanceof SearchResultsFragment);
        assertEquals(place, text(R.id.placeNameSearchLabel));
        // The count label must match the number of lines listed.
        assertEquals(String.valueOf(lines.length), text(R.id.quantitySearchResultsLabel));
        assertEquals(Arrays.asList(lines), lines());
    }

    private List<String> lines() {
        List<String> found = new ArrayList<>();
        // Collects the hexagon texts in grid order, the same order assertResults expects.
        for (Hexagon hexagon : lineHexagons(container.findViewById(R.id.scrollViewSearchResultList)))
            found.add(hexagon.getText());
        return found;
    }
}
