/*
 * Shows the schedule of one bus line. It reads a BusLine from the "contentScheduleBundleKey"
 * argument, writes the line into the hexagon text view and lists the line's directions through
 * ScheduleAdapter. The back button hands off to the host activity's onBackPressed.
 */
package com.ralretix.manaus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.adapter.ScheduleAdapter;
import com.ralretix.manaus.component.CustomTextView;
import com.ralretix.manaus.gmaps.model.BusLine;
import com.ralretix.manaus.gmaps.model.Direction;
import com.ralretix.manaus.util.FragmentUtils;

import java.util.List;

public class ScheduleDetailsFragment extends Fragment {

    private Container activity;

    private CustomTextView hexagonTextView;

    private BusLine busLine;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentUtils.createView(R.layout.fragment_schedule_details, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }


    private void init() {
        // The activity is resolved first because the back button listener uses it.
        initializeParentActivity();

        // The arguments must carry a BusLine under this key, since getLine is called on it right
        // away.
        busLine = (BusLine) getArguments().getSerializable("contentScheduleBundleKey");

        hexagonTextView = (CustomTextView) getView().findViewById(R.id.selectedBusLineForSchedulePlaceHolder);
        hexagonTextView.setText(busLine.getLine());

        populateScheduleContent(busLine.getDirection());

        initializeClickEvents();
    }

    private void initializeClickEvents() {
        View internalBackBtn = getView().findViewById(R.id.internalBackBtn);
        internalBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void initializeParentActivity() {
        activity = (Container) getActivity();
    }

    /**
     * A single ScheduleAdapter is built over the given directions and bound to the list; the
     * list's items are not focusable.
     */
    private void populateScheduleContent(List<Direction> directionList) {
        ListView listView = (ListView) getView().findViewById(R.id.listViewScheduleDetails);
        listView.setItemsCanFocus(false);

        final ScheduleAdapter adapter = new ScheduleAdapter(getActivity(), directionList);

        listView.setAdapter(adapter);
    }
}
