package com.ralretix.manaus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ralretix.manaus.component.Hexagon;
import com.ralretix.manaus.fragment.MapFragment;
import com.ralretix.manaus.fragment.ProfileFragment;
import com.ralretix.manaus.fragment.ScheduleFragment;
import com.ralretix.manaus.fragment.SearchBairroFragment;
import com.ralretix.manaus.fragment.SearchResultsFragment;
import com.ralretix.manaus.manager.FacebookManager;
import com.ralretix.manaus.manager.SearchModeManager;
import com.ralretix.manaus.manager.UpdateManager;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the app as the host does, against the stub server on this machine. The app's singletons
 * and static screens outlive a Robolectric test, so they are reset before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** A point in central Manaus with bus stops around it. */
    protected static final double LAT = -3.1190, LNG = -60.0217;

    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    protected static StubServer server;
    protected ActivityController<Container> controller;
    protected Container container;

    @Before
    public void resetApp() throws Exception {
        if (server == null)
            server = StubServer.start();
        server.routeAllHttp();
        for (Class<?> type : new Class<?>[]{Storage.class, UpdateManager.class, FacebookManager.class, SearchModeManager.class})
            setStatic(type, type == Storage.class ? "localStorage" : firstLower(type.getSimpleName()), null);
        Container.self = null;
        MapFragment.self = null;
        ProfileFragment.self = null;
        ScheduleFragment.self = null;
        SearchResultsFragment.self = null;
        FragmentUtils.clearStack();
        AccessToken.setCurrentAccessToken(null);
        // AsyncTasks run in place; their onPostExecute runs when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts Container (a new one each call) and lets it settle. */
    protected Container startContainer() {
        controller = Robolectric.buildActivity(Container.class).setup();
        container = controller.get();
        idle();
        return container;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void setLocation(double lat, double lng) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
    }

    protected boolean isVisible(int id) {
        View view = container.findViewById(id);
        return view != null && view.isShown();
    }

    /** Closes the app wherever it is (as when swiped away) and starts it again as a new process would: app data stays, singletons go. */
    protected void restart() throws Exception {
        controller.pause().stop().destroy();
        resetApp();
        startContainer();
    }

    /** Taps "Próximo" on both tutorial balloons. */
    protected void skipTutorial() {
        ((ViewGroup) container.findViewById(R.id.firstBallonTutorial)).getChildAt(1).performClick();
        ((ViewGroup) container.findViewById(R.id.secondBallonTutorial)).getChildAt(1).performClick();
        idle();
    }

    protected void startPastTutorial() {
        startContainer();
        skipTutorial();
    }

    /** A real tap on the main action button, confirmed as single once the double-tap timeout is over. */
    protected void singleTap() {
        tapActionButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    protected void doubleTap() {
        tapActionButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapActionButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void tapActionButton() {
        tap(container.findViewById(R.id.mainActionBtn), 10, 10);
    }

    /** A real finger tap at (x, y) of view: down, 50 ms, up. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Opens the menu with a single tap on the action button and picks a mode. */
    protected void chooseMode(int modeButton) {
        singleTap();
        assertTrue(isVisible(R.id.searchModeContainer));
        container.findViewById(modeButton).performClick();
        idle();
    }

    /** Opens the bairro pair box of the Bairro mode. */
    protected SearchBairroFragment openBairroBox() {
        container.findViewById(R.id.containerSearchModeBairro).performClick();
        idle();
        return (SearchBairroFragment) container.getSupportFragmentManager().findFragmentByTag("searchBairroFragment");
    }

    /** Searches the lines between the bairros at these positions of the box's spinners. */
    protected void searchBairroPair(int from, int to) {
        View box = openBairroBox().getView();
        ((Spinner) box.findViewById(R.id.searchModeBairroDe)).setSelection(from);
        ((Spinner) box.findViewById(R.id.searchModeBairroPara)).setSelection(to);
        box.findViewById(R.id.okBtn).performClick();
        idle();
    }

    /** Every hexagon under view, in layout order. */
    protected static List<Hexagon> hexagons(View view) {
        List<Hexagon> found = new ArrayList<>();
        collectHexagons(view, found);
        return found;
    }

    /** The hexagons under view that show a line (ENABLED), in layout order. */
    protected static List<Hexagon> lineHexagons(View view) {
        List<Hexagon> lines = new ArrayList<>();
        for (Hexagon hexagon : hexagons(view))
            if (hexagon.getType() == Hexagon.HexagonType.ENABLED)
                lines.add(hexagon);
        return lines;
    }

    /** Taps the result grid's hexagon of this line (its text view takes the click). */
    protected void clickHexagon(String line) {
        for (Hexagon hexagon : lineHexagons(container.findViewById(R.id.scrollViewSearchResultList)))
            if (hexagon.getText().equals(line))
                hexagon.findViewWithTag("CONTENT").performClick();
        idle();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected String text(int id) {
        return text(container.findViewById(id));
    }

    protected int color(int id) {
        return container.getColor(id);
    }

    /** Else Robolectric's Spinner.setSelection also calls the listener itself: twice in all. Undone after each test. */
    protected static void useRealSpinnerSelection() {
        System.setProperty(REAL_SPINNER, "true");
    }

    @After
    public void fakeSpinnerSelection() {
        System.clearProperty(REAL_SPINNER);
    }

    private static void collectHexagons(View view, List<Hexagon> found) {
        if (view instanceof Hexagon)
            found.add((Hexagon) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectHexagons(((ViewGroup) view).getChildAt(i), found);
    }

    private static String firstLower(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
