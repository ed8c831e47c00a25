/*
 * Shows a bus line's departure timetable and opens its outbound or return map. Once the view
 * exists, init reads the line data from the fragment arguments and wires the two map buttons. If
 * there is schedule data, it shows the activity's progress dialog, hides the container and builds
 * one block per schedule on a background task. Each block is a header, a subheader and a flow of
 * coloured times. When the task finishes, the views are added to the container, which is then
 * shown and the dialog dismissed, unless the user cancelled the dialog first.
 */
package com.ralretix.manaus.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.component.CustomButtonSingleContent;
import com.ralretix.manaus.component.CustomTextView;
import com.ralretix.manaus.component.FlowLayout;
import com.ralretix.manaus.model.DataOnibus;
import com.ralretix.manaus.model.ScheduleData;
import com.ralretix.manaus.util.DateUtils;
import com.ralretix.manaus.util.FragmentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

public class ScheduleFragment extends Fragment {

    /**
     * Holds the most recently initialised instance, set in init.
     */
    public static ScheduleFragment self;
    private Container activity;
    ProfileFragment parentFragment;
    private DataOnibus dataOnibus;
    private int colorGrayEnabled;
    private int colorGrayDisabled;
    private int colorRedAccent;
    private float textSizeExtraTiny;
    private float textSizeTiny;
    public boolean cancel;
    /**
     * Set when the user cancels the progress dialog; afterUpdateUI then leaves the container
     * hidden and the dialog alone.
     */
    private boolean isCancelled;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentUtils.createView(R.layout.fragment_schedule, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requires a Container activity, a ProfileFragment parent and arguments holding a DataOnibus
     * under "RouteScheduleArrayData". Colours and sizes are cached here because the view builders
     * read them later from the background task.
     */
    private void init() {
        self = this;
        activity = (Container) getActivity();
        parentFragment = (ProfileFragment) getParentFragment();
        dataOnibus = (DataOnibus) getArguments().getSerializable("RouteScheduleArrayData");
        assignClickListener();

        colorGrayEnabled = getResources().getColor(R.color.om_gray_enabled);
        colorGrayDisabled = getResources().getColor(R.color.om_gray_disabled);
        colorRedAccent = getResources().getColor(R.color.om_red_accent);
        textSizeExtraTiny = getResources().getDimension(R.dimen.textSizeExtraTiny);
        textSizeTiny = getResources().getDimension(R.dimen.textSizeTiny);

        // With a null or empty schedule list the background task never runs.
        if (dataOnibus.getScheduleData() != null && dataOnibus.getScheduleData().size() > 0) {
            startThreadUpdateUI();
        }
    }

    /**
     * One listener serves both buttons; it tells them apart by comparing the clicked view's
     * identity with the two found views.
     */
    public void assignClickListener() {
        final View mapaIdaBtn = getView().findViewById(R.id.mapaIdaBtn);
        final View mapaVoltaBtn = getView().findViewById(R.id.mapaVoltaBtn);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomButtonSingleContent btn = (CustomButtonSingleContent) view;

                if (btn == mapaIdaBtn) {
                    createGoingMapFragment();
                } else if (btn == mapaVoltaBtn) {
                    createReturningMapaFragment();
                }
            }
        };

        mapaIdaBtn.setOnClickListener(listener);
        mapaVoltaBtn.setOnClickListener(listener);
    }

    /**
     * prepareToUpdateUI must run first, on the main thread: it shows the dialog, hides and clears
     * the container and registers the cancel handler before any views are built.
     */
    private void startThreadUpdateUI() {
        prepareToUpdateUI();

        AsyncTask<Void, Void, List<View>> thread = new AsyncTask<Void, Void, List<View>>() {

            @Override
            protected List<View> doInBackground(Void... params) {
                return updateUI(dataOnibus);
            }

            @Override
            protected void onPostExecute(List<View> viewList) {
                // getView() returns null once the fragment's view is destroyed, for example after
                // the user cancels and the back stack is popped. The resulting
                // NullPointerException is swallowed so a late result is dropped.
                try {
                    LinearLayout rootView = (LinearLayout) getView().findViewById(R.id.containerRouteSchedule);

                    // Views are added in list order, so each header, subheader and times block
                    // appears in sequence.
                    for (View v : viewList) {
                        rootView.addView(v);
                    }

                    afterUpdateUI();
                } catch (NullPointerException e) {
                    /*IGNORA*/
                }
            }
        };

        thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void afterUpdateUI() {
        View rootView = getView().findViewById(R.id.containerRouteSchedule);

        if (!isCancelled) {
            rootView.setVisibility(View.VISIBLE);

            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }

    /**
     * Clearing old children keeps a second run from duplicating the schedule blocks.
     */
    private void prepareToUpdateUI() {
        LinearLayout rootView = (LinearLayout) getView().findViewById(R.id.containerRouteSchedule);

        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }

        rootView.setVisibility(View.INVISIBLE);

        activity.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Cancelling leaves this screen and marks the fragment so a task that finishes
                // later won't reveal the container.
                activity.getSupportFragmentManager().popBackStackImmediate();
                FragmentUtils.removeFromStack();
                isCancelled = true;
            }
        });

        if (rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }
    }

    /**
     * The map fragment receives the outbound map HTML and the GOING mode; the parent fragment
     * performs the swap.
     */
    private void createGoingMapFragment() {
        Fragment goingMapaFragment = new GoingReturningMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("htmlMapBundleKey", dataOnibus.getMapaIda());
        bundle.putSerializable("mapType", GoingReturningMapFragment.TripMode.GOING);

        goingMapaFragment.setArguments(bundle);

        parentFragment.replaceFragment(goingMapaFragment, true);
    }

    /**
     * Same as the outbound case, but with the return map HTML and the RETURNING mode.
     */
    private void createReturningMapaFragment() {
        GoingReturningMapFragment returningMapFragment = new GoingReturningMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("htmlMapBundleKey", dataOnibus.getMapaVolta());
        bundle.putSerializable("mapType", GoingReturningMapFragment.TripMode.RETURNING);

        returningMapFragment.setArguments(bundle);

        parentFragment.replaceFragment(returningMapFragment, true);
    }

    /**
     * Runs on the background task and returns three views per ScheduleData: a fixed header, a
     * subheader with the schedule title, and the flow of times.
     */
    private List<View> updateUI(DataOnibus data) {
        List<View> array = new ArrayList<>();
        Date dateNow = new Date();

        for (ScheduleData scheduleData : data.getScheduleData()) {
            FlowLayout contentView = createContentView();

            // Reset for each schedule, so each block gets its own highlighted next departure.
            boolean firstNextTime = false;

            for (String time : scheduleData.getContent()) {
                Date dateBus = DateUtils.createTime(time);
                DateUtils.TimeStatus state = null;

                // The two branches cover every compareTo result, so state is never null when
                // passed on. Example: with dateNow later than the first of three times and earlier
                // than the other two, the states are DISABLED, NOW, ENABLED.
                if (dateBus.compareTo(dateNow) < 0) {
                    state = DateUtils.TimeStatus.DISABLED;
                } else if (dateBus.compareTo(dateNow) >= 0) {
                    if (!firstNextTime) {
                        state = DateUtils.TimeStatus.NOW;
                    } else {
                        state = DateUtils.TimeStatus.ENABLED;
                    }

                    firstNextTime = true;
                }


                // The "kk" pattern is the 1–24 hour field, so midnight is shown as 24:00.
                contentView.addView(createTextElement(DateFormatUtils.format(dateBus, "kk:mm"), state));
            }

            CustomTextView headerView, subHeaderView;

            headerView = createHeader("Horários de saída dos terminais");
            subHeaderView = createSubHeader(scheduleData.getTitle());

            array.add(headerView);
            array.add(subHeaderView);
            array.add(contentView);
        }

        return array;
    }

    public CustomTextView createHeader(String text) {
        CustomTextView textView = createCustomTextView(text);
        // setPadding takes pixels: 25 above the header and 5 below it.
        textView.setPadding(0, 25, 0, 5);
        textView.setBold();
        // getDimension returns pixels, hence the PX unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTiny);
        textView.setTextColor(colorGrayEnabled);

        return textView;
    }

    private FlowLayout createContentView() {
        FlowLayout contentView = new FlowLayout(activity);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        contentView.setLayoutParams(params);

        return contentView;
    }

    /**
     * Colour by status: past times are dimmed, the next one uses the red accent and later ones use
     * the normal gray. Unlisted states fall back to gray.
     */
    public CustomTextView createTextElement(String text, DateUtils.TimeStatus state) {
        CustomTextView textView = createCustomTextView(text);
        textView.setBold();
        int referenceColor;

        switch (state) {
            case ENABLED:
                referenceColor = colorGrayEnabled;
                break;
            case DISABLED:
                referenceColor = colorGrayDisabled;
                break;
            case NOW:
                referenceColor = colorRedAccent;
                break;
            default:
                referenceColor = colorGrayEnabled;
        }

        textView.setTextColor(referenceColor);

        return textView;
    }

    public CustomTextView createSubHeader(String text) {
        CustomTextView textView = createCustomTextView(text);
        textView.setPadding(0, 20, 0, 20);
        textView.setBold();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTiny);
        textView.setTextColor(colorRedAccent);

        return textView;
    }

    /**
     * Base style shared by all text views: regular weight at the extra-tiny size. The header,
     * subheader and time builders then override weight, size, colour or padding.
     */
    public CustomTextView createCustomTextView(String text) {
        CustomTextView textView = new CustomTextView(activity);
        textView.setText(text);
        textView.setRegular();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeExtraTiny);

        return textView;
    }
}
