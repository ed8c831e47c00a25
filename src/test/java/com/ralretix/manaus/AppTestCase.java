package com.ralretix.manaus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.ralretix.manaus.fragment.MapFragment;
import com.ralretix.manaus.fragment.ProfileFragment;
import com.ralretix.manaus.fragment.ScheduleFragment;
import com.ralretix.manaus.fragment.SearchResultsFragment;
import com.ralretix.manaus.manager.FacebookManager;
import com.ralretix.manaus.manager.SearchModeManager;
import com.ralretix.manaus.manager.UpdateManager;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Starts the app as the host does, against the stub server on this machine. The app's singletons
 * and static screens outlive a Robolectric test, so they are reset before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** A point in central Manaus with bus stops around it. */
    protected static final double LAT = -3.1190, LNG = -60.0217;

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

    private static String firstLower(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
