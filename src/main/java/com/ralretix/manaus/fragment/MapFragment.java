/*
 * Shows a map centred on the device location, with one marker for each nearby bus stop returned by
 * a places search, and a clickable banner over the map. onViewCreated stores the instance in the
 * static self and runs init. init sets up the loading spinner, then the database, storage and
 * banner managers, then the map, then the banner. Each marker's id keys its place result in
 * markerData, so a marker tap can pass that result to the host activity. The lifecycle overrides
 * forward resume, pause, low-memory and destroy events to the MapView.
 */
package com.ralretix.manaus.fragment;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.gmaps.GoogleMapsLibrary;
import com.ralretix.manaus.gmaps.model.places.search.GooglePlacesServicesResult;
import com.ralretix.manaus.manager.BannerManager;
import com.ralretix.manaus.manager.GeolocationManager;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;
import com.ralretix.manaus.util.FragmentVisibleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapFragment extends Fragment implements GoogleMap.OnMarkerClickListener, FragmentVisibleListener {

    /**
     * Static reference to the most recent instance, assigned in onViewCreated; it stays null until
     * some instance has created its view.
     */
    public static MapFragment self;

    /**
     * Stays null when getMap returned null in initializeMap; the location search that uses it is
     * only started when it is non-null.
     */
    public GoogleMap googleMap;

    private MapView mapView;

    private Container activity;

    private Database database;

    private CircleProgressBar loadingView;

    private BannerManager  bannerManager;

    private Storage storage;

    /**
     * Holds the markers in the order the bus stop search added them; this class only appends to
     * it.
     */
    public ArrayList<Marker> listMarker = new ArrayList<Marker>();

    /**
     * Maps Marker.getId() to the place result the marker was built from, so onMarkerClick can
     * recover that result.
     */
    public HashMap<String, GooglePlacesServicesResult> markerData = new HashMap<String, GooglePlacesServicesResult>();

    /**
     * Read only in initializeMap, so a change made through setInteractionsWithMap affects gestures
     * and the location button only if it happens before the map is initialized.
     */
    private boolean isInteractionWithMapEnabled = true;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = FragmentUtils.createView(R.layout.fragment_map, inflater, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        self = this;
        init(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // MapView needs each host lifecycle event forwarded to it; mapView is assigned during
        // onViewCreated, before these run.
        mapView.onResume();
        super.onResume();
    }


    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void init(Bundle savedInstanceState) {
        // The host activity must be a Container, or this cast throws.
        activity = (Container) getActivity();

        // The spinner has to be set up before the map, because initializeMap starts the bus stop
        // search, and that search calls showLoadingView on this field.
        initializeLoadingView();

        initializeManager();

        initializeMap(savedInstanceState);

        initializeBanner();
    }

    private void initializeLoadingView() {
        loadingView = (CircleProgressBar) getView().findViewById(R.id.loadingView);
        loadingView.setColorSchemeResources(R.color.om_red_accent);
    }

    private void initializeManager() {
        database = new Database(activity);
        storage = Storage.getInstance(activity);
        bannerManager = new BannerManager(activity);
    }

    private void initializeMap(Bundle savedInstanceState) {
        mapView = (MapView) getView().findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // When getMap returns null, the else branch only shows a toast; no location search runs
        // and no markers are added.
        googleMap = mapView.getMap();
        if (googleMap != null) {
            // Initialized before the camera and bitmap factories are used in the location callback
            // and in createMarkerOptions.
            MapsInitializer.initialize(getActivity());

            startSearchForNearestBusStops();

            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMarkerClickListener(this);

            // Gestures and the my-location button take the flag's value as it is at this moment.
            googleMap.getUiSettings().setAllGesturesEnabled(isInteractionWithMapEnabled);

            googleMap.getUiSettings().setMyLocationButtonEnabled(isInteractionWithMapEnabled);
        } else {
            Toast.makeText(activity, "Aconteceu um problem ao tentar carregar o mapa. Tente novamente.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Este metodo sera chamado para inicializar o banner exibido sobre o mapa.
     */
    private void initializeBanner() {
        bannerManager = new BannerManager(activity);

        /**
         * Aqui, estamos acessando uma area dentro do aplicativo onde tem um ImageView para ser exibido as imagens.
         */
        final String name;
        Drawable drawable;
        // The banner is dereferenced without a check. Its name is kept final so the click listener
        // below can capture it.
        final BannerManager.BannerItem banner = bannerManager.getBannerToShow();

        name = banner.getName(); // Name é o valor onde o banner deve ser buscado.
        drawable = banner.getDrawable();

        ImageView bannerContainer = (ImageView) getView().findViewById(R.id.imageContainerBanner);

        bannerContainer.setImageDrawable(drawable);
        bannerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while the tutorial is on; otherwise places matching the banner
                // name are looked up and shown as a PROFILE result list.
                if(!activity.isTutorialEnabled()) {
                    ArrayList<String> list = database.searchLugar(name);
                    activity.showResultList(name, list, SearchResultsFragment.ResultType.PROFILE);
                }
            }
        });

    }

    /**
     * Shows the spinner and asks for the device location. On a fix, the camera animates to zoom
     * level 15 on that point and nearby bus stops are requested for the same latitude and
     * longitude. The spinner is hidden in onFinally, or right away when location is disabled.
     */
    private void startSearchForNearestBusStops() {
        showLoadingView();

        GeolocationManager geolocationManager = new GeolocationManager(getActivity());
        geolocationManager.getLocation(new GeolocationManager.GeolocationListener() {
            @Override
            public void onLocationReceived(Location location, LatLng latLng) {
                // Centralizar o maps no local do usuario:
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                GoogleMapsLibrary mapsLib = new GoogleMapsLibrary(activity);
                mapsLib.getListOfNearestBusStops(location.getLatitude(), location.getLongitude(), new GoogleMapsLibrary.ResponseListener<List<GooglePlacesServicesResult>>() {
                    @Override
                    public void onSuccess(List<GooglePlacesServicesResult> result) {
                        // An empty result adds no markers; the list itself is iterated without a
                        // null check.
                        for (GooglePlacesServicesResult resultItem : result) {
                            MarkerOptions markerOptions = createMarkerOptions(resultItem);

                            Marker marker = googleMap.addMarker(markerOptions);
                            listMarker.add(marker);
                            // Keyed by marker id so a later tap can be mapped back to resultItem.
                            markerData.put(marker.getId(), resultItem);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }

                    @Override
                    public void onFinally() {
                        // Hiding is posted through runOnUiThread so the view change happens on the
                        // main thread, whatever thread the library uses for the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingView();
                            }
                        });
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }

            @Override
            public void onLocationDisabled() {
                // No search runs in this case; the spinner is hidden and the GPS-disabled message
                // is shown as a long toast.
                hideLoadingView();
                Toast.makeText(getActivity(), getActivity().getString(R.string.gpsDisabledMessage), Toast.LENGTH_LONG).show();
            }
        });


    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Places the marker at the result's geometry latitude and longitude and gives it the bus stop
     * icon; no title or snippet is set.
     */
    private MarkerOptions createMarkerOptions(GooglePlacesServicesResult resultItem) {
        MarkerOptions markerOptions = new MarkerOptions();
        double lat = resultItem.getGeometry().getLocation().getLat();
        double lon = resultItem.getGeometry().getLocation().getLng();
        markerOptions.position(new LatLng(lat, lon));
        BitmapDescriptor iconMarkerForOnibus = BitmapDescriptorFactory.fromResource(R.drawable.om_parada_onibus_ic);
        markerOptions.icon(iconMarkerForOnibus);
        return markerOptions;
    }

    /**
     * Finds the spinner in the current view rather than using the field, and does nothing once the
     * view is gone, so a late callback cannot touch a destroyed layout.
     */
    public void hideLoadingView() {
        if (getView() != null) {
            CircleProgressBar loadingView = (CircleProgressBar) getView().findViewById(R.id.loadingView);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Gives null for a marker that was not added by the bus stop search.
        GooglePlacesServicesResult result = markerData.get(marker.getId());
        activity.showResultList(SearchResultsFragment.ResultType.SCHEDULE, result, this);
        // Returning false lets the map also run its default marker behaviour: moving the camera to
        // the marker and opening its info window.
        return false;
    }

    /**
     * Método que define se as interações com o mapa estão habilitadas.
     *
     * @param enabledOrDisabled true - habilita as interações
     * false - desabilita as interações
     */
    public void setInteractionsWithMap(boolean enabledOrDisabled) {
        isInteractionWithMapEnabled = enabledOrDisabled;
    }

    @Override
    public void onFragmentVisible() {
        // Hides the spinner each time the fragment becomes visible; the null guard covers calls
        // made before init has run.
        if(loadingView != null)
            loadingView.setVisibility(View.GONE);
    }
}
