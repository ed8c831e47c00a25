/*
 * Shows the profile of a single bus line. It reads the line from the "profileBundleKey" argument,
 * loads that line's itinerary from Database and puts the line on the schedule button. When one of
 * three buttons is tapped, it swaps a child fragment into profileFragmentContainer. The schedule
 * button starts out as the chosen one, and its fragment is created straight away. Every child
 * fragment gets the itinerary under "RouteScheduleArrayData"; the trip fragment also gets 1 for
 * the going trip or 2 for the returning trip.
 */
package com.ralretix.manaus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralretix.manaus.R;
import com.ralretix.manaus.component.CustomButtonSingleContent;
import com.ralretix.manaus.component.CustomButtonTwoContents;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.model.DataOnibus;
import com.ralretix.manaus.util.FragmentUtils;

public class ProfileFragment extends Fragment {

    /**
     * Static reference assigned in init.
     */
    public static ProfileFragment self;

    private FragmentActivity activity;

    /**
     * Holds the highlighted button, which is one of the three profile buttons; it starts as the
     * schedule button.
     */
    private View selectedButton;

    /**
     * Assigned in createScheduleFragment just before it is read there.
     */
    private boolean first = true;

    private DataOnibus dataOnibus;

    public String linhaOnibus;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return FragmentUtils.createView(R.layout.fragment_profile, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public void init() {

        self = this;

        // The arguments must be present and carry "profileBundleKey"; setUIArguments reads them
        // without a check.
        setUIArguments(getArguments());

    }

    private void assignClickToButtons() {
        final View routesScheduleBtn = getView().findViewById(R.id.routesScheduleBtn);
        final View goingTripBtn = getView().findViewById(R.id.goingTripBtn);
        final View returningTripBtn = getView().findViewById(R.id.returningTripBtn);

        View.OnClickListener customClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disable last selected button and select current:
                changeSelectionFromLastButton(false);
                // Change current selected button to current button:
                if (view == routesScheduleBtn) {
                    selectedButton = view;
                    createScheduleFragment();
                } else if (view == goingTripBtn) {
                    selectedButton = view;
                    createGoingReturnTripFragment(1);
                } else if (view == returningTripBtn) {
                    selectedButton = view;
                    createGoingReturnTripFragment(2);
                }
                changeSelectionFromLastButton(true);
            }
        };

        routesScheduleBtn.setOnClickListener(customClickListener);
        goingTripBtn.setOnClickListener(customClickListener);
        returningTripBtn.setOnClickListener(customClickListener);
    }

    /**
     * Only the two custom button types can be toggled; a null or any other view is ignored.
     */
    private void changeSelectionFromLastButton(boolean isSelected) {
        if (selectedButton != null && selectedButton instanceof CustomButtonSingleContent) {
            CustomButtonSingleContent selectedButtonSingle = (CustomButtonSingleContent) selectedButton;
            selectedButtonSingle.setSelected(isSelected);
        } else if (selectedButton != null && selectedButton instanceof CustomButtonTwoContents) {
            CustomButtonTwoContents selectedButtonMultiple = (CustomButtonTwoContents) selectedButton;
            selectedButtonMultiple.setSelected(isSelected);
        }
    }

    private void createGoingReturnTripFragment(final int tripGoingOrReturning) {
        GoingReturningTripFragment goingReturningTripFragment = new GoingReturningTripFragment();

        Bundle bundle = new Bundle();
        // The click handler passes 1 for the going trip and 2 for the returning trip.
        bundle.putInt("goingReturningBundleKey", tripGoingOrReturning);
        bundle.putSerializable("RouteScheduleArrayData", dataOnibus);
        goingReturningTripFragment.setArguments(bundle);

        replaceFragment(goingReturningTripFragment, true);
    }

    private void createScheduleFragment() {
        ScheduleFragment scheduleFragment = new ScheduleFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("RouteScheduleArrayData", dataOnibus);
        scheduleFragment.setArguments(bundle);
        // While no ScheduleFragment has stored itself in ScheduleFragment.self, the new one is
        // added to the container; after that, later ones replace whatever is there. Both paths
        // push a back stack entry.
        first = (ScheduleFragment.self == null);

        if (first) {
            addFragment(scheduleFragment);
        } else {
            replaceFragment(scheduleFragment, true);
        }

    }

    private void addFragment(final Fragment fragmentToAdd) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.profileFragmentContainer, fragmentToAdd);
        // The back stack entry is named after the fragment's class.
        transaction.addToBackStack(fragmentToAdd.getClass().getName());
        transaction.commit();
    }

    public void replaceFragment(final Fragment fragmentToAdd, boolean addToBackstack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.profileFragmentContainer, fragmentToAdd);
        // When addToBackstack is false, pressing back does not bring back the child fragment that
        // was replaced.
        if(addToBackstack) transaction.addToBackStack(fragmentToAdd.getClass().getName());
        transaction.commit();
    }

    public void setUIArguments(Bundle bundle) {
        activity = getActivity();
        // A missing key gives a null line, which is then passed to searchItinerario and shown on
        // the button.
        linhaOnibus = bundle.getString("profileBundleKey");

        Database database = new Database(activity);
        dataOnibus = database.searchItinerario(linhaOnibus);

        CustomButtonTwoContents button = (CustomButtonTwoContents) getView().findViewById(R.id.routesScheduleBtn);
        button.setLeftText(linhaOnibus);

        // The schedule button is recorded as selected before the listeners are wired, and the
        // schedule fragment is created last, so the schedule is the first content shown.
        selectedButton = button;
        assignClickToButtons();

        createScheduleFragment();
    }

}
