/*
 * Shows the outbound or return route of a bus as a list, read from a DataOnibus argument. init
 * chooses roteiroIda or roteiroVolta from goingReturningBundleKey and runs the work in an
 * AsyncTask on the thread pool. onPreExecute hides the view and shows the activity's progress
 * dialog. doInBackground fills the list or, for a missing route, hides the vertical line.
 * onPostExecute reveals the view and dismisses the dialog. The background work changes views only
 * through runOnUiThread. The parent is cast to ProfileFragment, so this fragment must be hosted
 * inside one.
 */
package com.ralretix.manaus.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.adapter.TripAdapter;
import com.ralretix.manaus.model.DataOnibus;
import com.ralretix.manaus.util.FragmentUtils;
import com.ralretix.manaus.util.TripUtils;

import java.util.ArrayList;

/* Classe responsável por mostrar o roteiro de um determinado ônibus */
public class GoingReturningTripFragment extends Fragment {

    Container activity;
    ProfileFragment profileFragment;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentUtils.createView(R.layout.fragment_going_returning_trip, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for the load below, which may finish after the user has left the screen.
        this.view = view;

        init();
    }

    private void init() {
        activity = (Container) getActivity();
        profileFragment = (ProfileFragment) getParentFragment();

        // verificar se é ida ou volta
        final int goingOrReturning = getArguments().getInt("goingReturningBundleKey", 1);

        // objeto carregado
        final DataOnibus dataOnibus = (DataOnibus) getArguments().getSerializable("RouteScheduleArrayData");

        AsyncTask<Void, Void, Void> thread = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // With no DataOnibus neither branch runs, so the list gets no adapter and the line
                // stays visible once the view is shown.
                if (dataOnibus != null) {
                    if(goingOrReturning == 1){
                        updateRoteiroUI(dataOnibus.getRoteiroIda());
                    } else {
                        updateRoteiroUI(dataOnibus.getRoteiroVolta());
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                view.setVisibility(View.INVISIBLE);

                // The dialog belongs to the activity; it is shown only if it exists and is not
                // already up, and onPostExecute dismisses it under matching checks.
                if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                    activity.progressDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                view.setVisibility(View.VISIBLE);
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        };
        // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of queueing it
        // behind them on the default serial executor.
        thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateRoteiroUI(String roteiro) {
        if (roteiro != null) {
            ArrayList<String> array = TripUtils.createArray(roteiro);
            updateListView(array);
        } else {
            // A null route sets no adapter, so the list stays empty and only the vertical line is
            // hidden.
            showEmptyDataMessageForRoteiro();
        }
    }

    private void updateListView(ArrayList<String> array) {
        // The view lookup and the adapter are made on the background thread; only setAdapter is
        // posted to the UI thread.
        final ListView listView = (ListView) view.findViewById(R.id.listViewGoingReturnTrip);
        final TripAdapter adapter = new TripAdapter(activity, array);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(adapter);
            }
        });
    }

    private void showEmptyDataMessageForRoteiro() {
        // ocultar linha vertical
        final View verticalLine = view.findViewById(R.id.going_returning_vertical_line);

        // chamado fora da thread principal, então a view é alterada na thread de UI
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verticalLine.setVisibility(View.INVISIBLE);
            }
        });
    }
}
