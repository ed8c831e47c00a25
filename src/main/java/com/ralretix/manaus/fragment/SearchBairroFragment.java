/*
 * Dialog for picking an origin and a destination neighbourhood. It loads every neighbourhood from
 * the local database into two spinners. If the search manager holds a saved pair, it preselects
 * those entries by matching names. Pressing OK with both selections present hands the pair to the
 * registered listener and closes the dialog.
 */
package com.ralretix.manaus.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;

import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.adapter.BairroAdapter;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.manager.SearchModeManager;
import com.ralretix.manaus.model.Bairro;
import com.wagnerandade.coollection.Coollection;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchBairroFragment extends DialogFragment {

	private DoneDialogFragmentListener doneDialogFragmentListener;
	Container activity;
	private SearchModeManager searchModeManager = SearchModeManager.getInstance(activity);

	/**
	 * Receives the chosen origin and destination when OK is pressed.
	 */
	public interface DoneDialogFragmentListener {
		void onFinished(Bairro bairroDe, Bairro bairroPara); 
	}

	public void setDoneDialogFragmentListener(DoneDialogFragmentListener doneDialogFragmentListener) {
		this.doneDialogFragmentListener = doneDialogFragmentListener;
	}

	@Override
	public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The no-title feature has to be requested before the dialog's content is set, which is
		// why it happens here rather than in onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_bairro_dialog, container);
		activity = (Container) getActivity();
		
		final Spinner searchModeBairroDe = (Spinner) view.findViewById(R.id.searchModeBairroDe);
		final Spinner searchModeBairroPara = (Spinner) view.findViewById(R.id.searchModeBairroPara);
		
		Database database =  new Database(activity);
		ArrayList<Bairro> listBairro = database.getAllBairros();
		
		// Both adapters share one list, so an index found in listBairro is valid for either
		// spinner.
		BairroAdapter adapterBairroDe = new BairroAdapter(activity, android.R.layout.simple_spinner_item, listBairro);
		BairroAdapter adapterBairroPara = new BairroAdapter(activity, android.R.layout.simple_spinner_item, listBairro);

        searchModeBairroDe.setAdapter(adapterBairroDe);
        searchModeBairroPara.setAdapter(adapterBairroPara);

        if(searchModeManager != null && !searchModeManager.getSearchBairro().isEmpty()) {
           
        	// Picks the first list entry whose getNmBairro equals the saved name, then uses its
        	// list index as the spinner position. Names are matched because the saved objects need
        	// not be the same instances as the ones loaded from the database.
        	Bairro bairroDe = Coollection.from(listBairro).where("getNmBairro", Coollection.eq(searchModeManager.getSearchBairro().getBairroDe().getNmBairro())).first();
        	Bairro bairroPara = Coollection.from(listBairro).where("getNmBairro", Coollection.eq(searchModeManager.getSearchBairro().getBairroPara().getNmBairro())).first();
        	int positionBairroDe = listBairro.indexOf(bairroDe); 
        	int positionBairroPara = listBairro.indexOf(bairroPara);
        	
            searchModeBairroDe.setSelection(positionBairroDe);
            searchModeBairroPara.setSelection(positionBairroPara);
        }   
        
        View okBtn = view.findViewById(R.id.okBtn);
        
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Bairro bairroDe = (Bairro) searchModeBairroDe.getSelectedItem();
				Bairro bairroPara = (Bairro) searchModeBairroPara.getSelectedItem();

				// If either spinner has no selection, the click does nothing and the dialog stays
				// open.
				if(bairroDe != null && bairroPara != null) {
					// The listener is optional; without one the dialog still closes.
					if (doneDialogFragmentListener != null) {
						doneDialogFragmentListener.onFinished(bairroDe, bairroPara);
					}

					dismiss();
				}
			}
		});
		
		return view;
	}
}
