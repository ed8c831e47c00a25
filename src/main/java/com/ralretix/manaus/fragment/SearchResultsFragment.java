/*
 * Shows search results as a grid of hexagon labels, either strings passed in the fragment
 * arguments (PROFILE) or the bus lines at a stop fetched through GoogleMapsLibrary (SCHEDULE).
 * setUIArguments reads the type and data from the bundle, inflates the matching header into a
 * ViewStub and hands the labels to updateHexagonGrid; schedule results arrive in a callback and
 * are applied on the UI thread. The grid is built in code, kept invisible while an AsyncTask fills
 * it after its first layout pass, and then shown while the activity's shared progress dialog is
 * dismissed. Tapping an enabled hexagon opens a profile or schedule-details fragment keyed by the
 * hexagon's text.
 */
package com.ralretix.manaus.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.component.Hexagon;
import com.ralretix.manaus.component.HexagonGrid;
import com.ralretix.manaus.component.LockableScrollView;
import com.ralretix.manaus.gmaps.GoogleMapsLibrary;
import com.ralretix.manaus.gmaps.model.BusLine;
import com.ralretix.manaus.manager.ColaboradorManager;
import com.ralretix.manaus.service.Settings;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;
import com.wagnerandade.coollection.Coollection;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultsFragment extends Fragment implements HexagonGrid.HexagonClickListener {
    /**
     * Serializable so the type can travel in the argument bundle under "resultType"; PROFILE is
     * assumed when that key is absent.
     */
    public static enum  ResultType implements Serializable {SCHEDULE, PROFILE}
    private ResultType resultType;
    /**
     * Bus lines from the last successful schedule fetch; showSchedule looks tapped labels up here,
     * so it stays null until onSuccess has run.
     */
    private ArrayList<BusLine> scheduleContentArray;
    private Container activity;
    private GoogleMapsLibrary googleMapsLibrary;
    private String searchQuery;
    private ArrayList<String> resultListObj;
    private String placeId;
    /**
     * Population task for the most recently created grid; each updateHexagonGrid call replaces it.
     */
    private AsyncTask<Void, Void, Void> threadForCreateHexagon;
    private CircleProgressBar loadingView;
    private Storage storage;
    /**
     * Static handle to the latest instance whose view was created, assigned in init.
     */
    public static SearchResultsFragment self;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentUtils.createView(R.layout.fragment_search_results, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here rather than in onCreateView because setUIArguments and updateContent look
        // up children through getView().
        init();
    }

    private void init() {
        self = this;
        setUIArguments(getArguments());
    }

    /**
     * Expects a non-null bundle, and a created view whenever the add/remove tip has to be shown,
     * because that branch dereferences getView() without a check.
     */
    public void setUIArguments(Bundle bundle) {
        initializeManagers();
        initializeParentActivity();
        resultType = bundle.containsKey("resultType")
                ? (ResultType) bundle.getSerializable("resultType")
                : ResultType.PROFILE;

        if (resultType == ResultType.PROFILE) {
            searchQuery = bundle.containsKey("searchQueryBundleKey")
                    ? bundle.getString("searchQueryBundleKey")
                    : "";
            // A PROFILE bundle must carry this list, because updateContent calls size() on it.
            resultListObj = (ArrayList<String>) bundle.getSerializable("searchResultBundleKey");

        } else if (resultType == ResultType.SCHEDULE) {
            placeId = bundle.getString("markerFromResultSchedule");
        }

        boolean showAddRemoveOption = bundle.getBoolean("showAddRemoveButtons", false);
        // The stored flag makes the tip a one-time hint: the first load with showAddRemoveButtons
        // true shows it and stores true, and later loads skip this branch and leave the tip as the
        // layout defines it.
        boolean showAddRemoveTip    = storage.getBooleanFromStorage("alreadyShowAddRemoveTip", false);
        if(showAddRemoveOption && !showAddRemoveTip) {
            View tipContainerAddRemove = getView().findViewById(R.id.tipContainerAddRemove);
            // Inside this branch showAddRemoveOption is true, so the tip becomes VISIBLE.
            tipContainerAddRemove.setVisibility(showAddRemoveOption ? View.VISIBLE : View.INVISIBLE);
            storage.addToStorage("alreadyShowAddRemoveTip", true);
        }

        updateContent();
        // Click wiring runs after updateContent, so the header inflated there is already in the
        // view tree when the back button is looked up.
        initializeClickEvents();
    }

    private void initializeManagers() {
        storage = Storage.getInstance(getActivity()) ;
    }

    private void initializeParentActivity() {
        activity = (Container) getActivity();
    }

    private void updateContent() {
        if(getView() != null) {
            // After the first inflate the stub is replaced in the hierarchy and this lookup
            // returns null, so the null checks below keep a repeat call from inflating the header
            // twice.
            ViewStub viewStub = (ViewStub) getView().findViewById(R.id.headerPlaceHolderSearchResults);

            if(resultType == ResultType.PROFILE) {
                if (viewStub != null) {
                    viewStub.setLayoutResource(R.layout.search_results_header_profile);
                    viewStub.inflate();
                }

                TextView quantitySearchResultsLabel = (TextView)getView().findViewById(R.id.quantitySearchResultsLabel);
                quantitySearchResultsLabel.setText(String.valueOf(resultListObj.size()));

                TextView placeNameSearchLabel = (TextView)getView().findViewById(R.id.placeNameSearchLabel);
                placeNameSearchLabel.setText(searchQuery);

                updateHexagonGrid(resultListObj);

            } else if(resultType == ResultType.SCHEDULE) {
                if (viewStub != null) {
                    viewStub.setLayoutResource(R.layout.search_results_header_schedule);
                    viewStub.inflate();
                }

                // A new library object is created for each schedule load; the cancel listener in
                // showProgressDialog and onCancelled both act on this field.
                googleMapsLibrary = new GoogleMapsLibrary(activity);
                showProgressDialog();
                googleMapsLibrary.getAllArrivalTimeBusStop(placeId, new GoogleMapsLibrary.ResponseListener<ArrayList<BusLine>>() {

                    @Override
                    public void onSuccess(final ArrayList<BusLine> result) {
                        // View updates are made only on the UI thread, so the result is handed
                        // over through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                                    activity.progressDialog.setMessage("Organizando os resultados");

                                // Results are dropped if the request was cancelled or the fragment
                                // no longer has a view, for example after the user backed out
                                // while loading.
                                if (!googleMapsLibrary.isRequestCancelled() && getView() != null) {
                                    TextView quantitySearchResultsLabel = (TextView)getView().findViewById(R.id.quantitySearchResultsLabel);
                                    quantitySearchResultsLabel.setText(String.valueOf(result.size()));

                                    // Each hexagon is labelled with its line name; the full
                                    // BusLine objects are kept in scheduleContentArray so a tap
                                    // can be mapped back by name.
                                    ArrayList<String> array = new ArrayList<>();
                                    for (BusLine busline : result) {
                                        array.add(busline.getLine());
                                    }

                                    scheduleContentArray = result;
                                    updateHexagonGrid(array);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On failure the screen is left and a short toast is shown; the grid is
                        // never built.
                        activity.onBackPressed();
                        Toast.makeText(activity, "Houve um erro ao obter a informação. Por favor, tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinally() {

                    }

                    @Override
                    public void onCancelled() {
                        googleMapsLibrary.cancelRequest();
                    }
                });
            }
        }
    }

    private void initializeClickEvents() {
        if(getView() != null) {
            View internalBackBtn = getView().findViewById(R.id.internalBackBtn);
            if(internalBackBtn != null) {
                internalBackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Builds a fresh grid for the given labels and replaces any earlier one; a ScrollView accepts
     * only one direct child, so the old content is removed before the new grid is added.
     */
    private void updateHexagonGrid(final ArrayList<String> array) {
        if(getView() != null) {
            final HexagonGrid hexGrid = createHexagonGrid();

            ScrollView scrollViewSearchResultList = (ScrollView)getView().findViewById(R.id.scrollViewSearchResultList);
            if(scrollViewSearchResultList.getChildCount() > 0) {
                scrollViewSearchResultList.removeAllViews();
            }
            scrollViewSearchResultList.addView(hexGrid);

            Bundle args = getArguments();
            boolean showAddRemoveOption = args.getBoolean("showAddRemoveButtons", false);
            hexGrid.setItHasAddRemoveOption(showAddRemoveOption);

            // The grid is hidden and the progress dialog shown before population starts; the same
            // call replaces the dialog's cancel listener with one that also interrupts the grid.
            prepareToShowHexagonGrid(hexGrid);

            ViewTreeObserver vto = hexGrid.getViewTreeObserver();
            // Population waits until the grid has been laid out; the listener removes itself first
            // because global layout events fire repeatedly, and without this a new task would
            // start on every layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Settings.removeOnGlobalLayoutListener(hexGrid, this);

                    threadForCreateHexagon = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // The inner containers are found by the tags assigned in
                            // createHexagonGrid.
                            LinearLayout linearLayout       = (LinearLayout)hexGrid.findViewWithTag("linearLayout");
                            LockableScrollView scrollView   = (LockableScrollView)hexGrid.findViewWithTag("lockableScrollView");
                            hexGrid.populate(linearLayout, scrollView, array);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            hexGrid.setVisibility(View.VISIBLE);

                            // The dialog is closed only if it is still showing and the grid was
                            // not interrupted by the cancel listener set in
                            // prepareToShowHexagonGrid.
                            if (activity.progressDialog != null && activity.progressDialog.isShowing() && hexGrid != null && !hexGrid.isRequestCancelled()) {
                                activity.progressDialog.dismiss();
                            }

                        }
                    };

                    // Runs on the thread-pool executor, so this task does not queue behind other
                    // AsyncTasks on the default serial executor.
                    threadForCreateHexagon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }

    private void showProgressDialog() {
        // The show is guarded by a null check, but the two calls after it dereference
        // progressDialog directly, so the activity must provide one.
        if ((activity.progressDialog != null) && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }

        activity.progressDialog.setMessage("Carregando os resultados");
        // A Dialog keeps a single cancel listener, so this one, which leaves the screen and
        // cancels the fetch, applies only until prepareToShowHexagonGrid sets its own.
        activity.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                activity.onBackPressed();
                googleMapsLibrary.cancelRequest();
            }
        });
    }

    /**
     * Builds the hierarchy HexagonGrid > LockableScrollView > horizontal LinearLayout; the tags
     * set here are how the population task finds the inner views again.
     */
    private HexagonGrid createHexagonGrid() {
        HexagonGrid hexagonGrid = new HexagonGrid(getActivity());
        hexagonGrid.registerHexagonClickListener(this);

        LinearLayout linearLayout       = new LinearLayout(getActivity());
        LockableScrollView lockableScrollView = new LockableScrollView(getActivity());
        FrameLayout.LayoutParams lpHexagonGrid = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        hexagonGrid.setLayoutParams(lpHexagonGrid);
        hexagonGrid.setTag("hexagonGrid");

        RelativeLayout.LayoutParams lpLockableScrollView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lockableScrollView.setLayoutParams(lpLockableScrollView);
        lockableScrollView.setTag("lockableScrollView");

        FrameLayout.LayoutParams lpLinearLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lpLinearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setTag("linearLayout");

        lockableScrollView.addView(linearLayout);
        hexagonGrid.addView(lockableScrollView);
        return hexagonGrid;
    }

    private void prepareToShowHexagonGrid(final HexagonGrid hexGrid){
        hexGrid.setVisibility(View.INVISIBLE);

        activity.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // When nested, cancelling pops the parent's child back stack; otherwise it pops
                // the activity stack, drops the matching FragmentUtils entry and clears the
                // activity's inputs, and in both cases it then interrupts the grid.
                if(getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                } else if(getActivity() != null) {
                    activity.getSupportFragmentManager().popBackStack();
                    FragmentUtils.removeFromStack();
                    activity.cleanAllInput();
                }
                hexGrid.interrupt();
            }
        });

        // The grid's add and remove tip buttons both open FacebookFragment and differ only in the
        // contribution type passed along.
        hexGrid.addButtonTipClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToFacebookFragment(ColaboradorManager.ContributionType.ADD);
            }
        });

        hexGrid.removeButtonTipClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToFacebookFragment(ColaboradorManager.ContributionType.REMOVE);
            }
        });

        if ((activity.progressDialog != null) && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }

    private void navigateToFacebookFragment(ColaboradorManager.ContributionType contributionType) {
        FacebookFragment facebookFragment = new FacebookFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contributionType", contributionType);
        facebookFragment.setArguments(bundle);

        activity.replaceFragment(facebookFragment);
    }

    @Override
    public void onClick(Hexagon hexagon) {
        // Only ENABLED hexagons react; the label text is the key for both the profile and the
        // schedule screens.
        if (hexagon.getType() == Hexagon.HexagonType.ENABLED) {
            if(resultType == ResultType.PROFILE){
                showProfile(hexagon.getText());
            } else if(resultType == ResultType.SCHEDULE){
                showSchedule(hexagon.getText());
            }
        }
    }

    public void showProfile(String itinerarioNumber) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileBundleKey", itinerarioNumber);
        Fragment profileFragment = new ProfileFragment();
        profileFragment.setArguments(bundle);
        activity.replaceFragment(profileFragment);
    }

    private void showSchedule(String buslineName) {
        Bundle bundle = new Bundle();
        // Picks the first BusLine whose getLine() equals the tapped label, so among lines with the
        // same name only the first one listed is ever shown.
        bundle.putSerializable("contentScheduleBundleKey", Coollection.from(scheduleContentArray).where("getLine", Coollection.eq(buslineName)).first());
        ScheduleDetailsFragment scheduleDetailsFragment = new ScheduleDetailsFragment();
        scheduleDetailsFragment.setArguments(bundle);
        activity.replaceFragment(scheduleDetailsFragment);
    }
}
