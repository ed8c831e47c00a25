/*
 * Shows a thank-you screen whose two back buttons share a single listener that pops three entries
 * off the activity's fragment back stack at once and removes the same number from FragmentUtils'
 * own stack.
 */
package com.ralretix.manaus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.util.FragmentUtils;

public class ThankYouFragment extends Fragment {
    private Container activity;
    private View backBtn;
    private View internalBackBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentUtils.createView(R.layout.fragment_thank_you, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        initializeReferences();
        initializeManagers();
        initializeBackAction();
    }

    private void initializeReferences() {
        activity = (Container) getActivity();
    }

    private void initializeManagers(){

    }

    /**
     * Both buttons must exist in the layout, because the listeners are set without null checks.
     */
    private void initializeBackAction() {
        internalBackBtn = getView().findViewById(R.id.internalBackBtn);
        backBtn = getView().findViewById(R.id.backBtn);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStackImmediate runs synchronously, so each of the three calls removes one
                // entry right away; the count of 3 passed to removeFromStack keeps FragmentUtils'
                // stack matched to these pops.
                activity.getSupportFragmentManager().popBackStackImmediate();
                activity.getSupportFragmentManager().popBackStackImmediate();
                activity.getSupportFragmentManager().popBackStackImmediate();
                FragmentUtils.removeFromStack(3);

            }
        };

        backBtn.setOnClickListener(listener);
        internalBackBtn.setOnClickListener(listener);
    }
}
