/*
 * Lets the user type a bus line and send it as a contribution for the origin and destination
 * bairro pair currently chosen in SearchModeManager. Once the view exists, init wires the views,
 * resolves the pair's bairro_de_para id from the local Database, and routes both the add button
 * and the keyboard Done action to addContribution. From there, contribute shows a progress dialog
 * and gets a colaborador id, either a stored one or one obtained through a Facebook profile
 * request. doContribution then sends the line and opens ThankYouFragment on success. The
 * progressDialog field is shared: showDialog creates it, and hideDialog dismisses and clears it
 * from onFailedRequest and from the send's onFinally callback.
 */
package com.ralretix.manaus.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.component.CustomEditText;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.manager.ColaboradorManager;
import com.ralretix.manaus.manager.FacebookManager;
import com.ralretix.manaus.manager.SearchModeManager;
import com.ralretix.manaus.model.FacebookProfile;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;

import java.util.ArrayList;

/**
 * Screen where the user types a bus line and submits it as a contribution for the bairro pair on
 * screen.
 * The line is only sent if it already exists in the local database.
 */
public class AddLinhaBairroFragment extends Fragment {

	private FacebookManager facebookManager;
	private ColaboradorManager colaboradorManager;
	private Storage storage;
	private Container activity;
	private ProgressDialog progressDialog;

	private CustomEditText inputLinhaAddContribution;
	private View internalBackBtn;
	private Database database;

	/**
	 * Id of the bairro_de_para row of the pair on screen, set in initializeManagers.
	 */
	private String idBairroDePara;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return FragmentUtils.createView(R.layout.fragment_add_linha_bairro, inflater, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	/**
	 * Order matters: initializeReferences sets activity, which initializeManagers passes to every
	 * manager, and initializeBackAction needs internalBackBtn already looked up.
	 */
	private void init() {
		initializeReferences();
		initializeManagers();

		initializeInput();
		initializeBackAction();
		initializeClickEvents();
	}

	private void initializeClickEvents() {
		if (getView() != null) {
			View addBtn = getView().findViewById(R.id.addBtn);

			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addContribution();
				}
			});
		}
	}

	private void initializeBackAction() {
		internalBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popBackStackImmediate runs the pop synchronously, so the screen is gone before
				// FragmentUtils' own record of it is removed below.
				getFragmentManager().popBackStackImmediate();

				// remover o registro do fragmento atual da minha pilha
				FragmentUtils.removeFromStack();
			}
		});
	}

	private void initializeReferences() {
		activity = (Container) getActivity();

		inputLinhaAddContribution = (CustomEditText) getView().findViewById(R.id.inputLinhaAddContribution);
		internalBackBtn = getView().findViewById(R.id.internalBackBtn);
	}

	private void initializeManagers() {
		storage = Storage.getInstance(activity);
		colaboradorManager = new ColaboradorManager(activity);
		database = new Database(activity);
		SearchModeManager.SearchBairro pair = SearchModeManager.getInstance(activity).getSearchBairro();
		// The pair is read only here, so a change to the search made while this screen is open is
		// not reflected in idBairroDePara.
		idBairroDePara = database.getIdFromBairroDePara(pair.getBairroDe().getIdBairro(), pair.getBairroPara().getIdBairro());
	}

	private void initializeInput() {
		inputLinhaAddContribution.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the Done action submits; returning false for other actions leaves them to
				// the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					addContribution();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void addContribution() {
		String inputText = inputLinhaAddContribution.getText().toString();

		// The typed text is passed unchanged, without trimming, so surrounding spaces reach the
		// database check as typed.
		if (database.checkIfLinhaExists(inputText)) {
			contribute(inputText);
			// showDialog has already run inside contribute, so the keyboard is hidden with the
			// progress dialog up.
			hideKeyboard();
		} else {
			Toast.makeText(activity, "A linha informada não existe. Por favor, tente novamente", Toast.LENGTH_SHORT).show();
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token comes from the window's root view, so the keyboard is hidden whichever view
		// holds focus.
		inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
	}

	private void navigateToThankYouFragment() {
		ThankYouFragment thankYouFragment = new ThankYouFragment();
		activity.replaceFragment(thankYouFragment);
	}

///////////////// Métodos necessários para fazer o registro de contribuição /////////////////////////

	public void contribute(final String linhaAddContribution) {
		// The dialog goes up before either path to an id starts; onFailedRequest and the send's
		// onFinally are what take it down.
		showDialog();

		// One listener serves both id paths, so a failed Facebook request and a failed id lookup
		// end the same way: dialog hidden and a retry message shown.
		final ColaboradorManager.RegisterColaboradorListener listener = new ColaboradorManager.RegisterColaboradorListener() {
			@Override
			public void onRegistered(String idColaborador) {
				doContribution(idColaborador, linhaAddContribution);
			}

			@Override
			public void onFailedRequest() {
				hideDialog();
				Toast.makeText(activity, "Não foi possível enviar sua contribuição. Tente novamente mais tarde!", Toast.LENGTH_SHORT).show();
			}
		};

		// With a stored id no Facebook call is made; otherwise the current access token is used to
		// fetch the profile, which is handed to ColaboradorManager to obtain the id.
		if (colaboradorManager.hasIdColaboradorStored()) {
			colaboradorManager.getIdColaborador(listener);
		} else {
			// FacebookManager is fetched lazily, on the first contribution that has no stored id,
			// and reused afterwards.
			if (facebookManager == null)
				facebookManager = FacebookManager.getInstance(activity);

			facebookManager.requestFacebookProfile(AccessToken.getCurrentAccessToken(), new FacebookManager.FacebookResponseListener() {
				@Override
				public void onSuccess(FacebookProfile facebookProfile) {
					colaboradorManager.getIdColaborador(facebookProfile, listener);
				}

				@Override
				public void onFail() {
					listener.onFailedRequest();
				}
			});
		}
	}

	private void doContribution(String idColaborador, String addLinhaToContribution) {
		// The service takes a list of lines; this screen sends a one-element list, and null for
		// the argument after it.
		ArrayList<String> array = new ArrayList<>();
		array.add(addLinhaToContribution);

		colaboradorManager.contributeWithOnibusEmBairroDePara(idColaborador, String.valueOf(idBairroDePara), array, null, new ColaboradorManager.StatusListener() {
			@Override
			public void onSuccess() {
				// On success the screen is replaced by ThankYouFragment; on failure it stays open
				// so the user can retry.
				navigateToThankYouFragment();
			}

			@Override
			public void onFail() {
				Toast.makeText(activity, "Não foi possível enviar sua contribuição. Tente novamente mais tarde!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinally() {
				hideDialog();
			}
		});
	}

	private void showDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("Aguarde");
		progressDialog.setMessage("Enviando contribuição");
		// Cancelling leaves by popping two fragment back-stack entries and removing two records
		// from FragmentUtils' stack, keeping both stacks in step.
		progressDialog.setCancelable(true);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().popBackStack();

				FragmentUtils.removeFromStack(2);
			}
		});
		progressDialog.show();
	}

	private void hideDialog() {
		// The guard lets hideDialog run more than once, for example from a failure and then
		// onFinally, without touching a dismissed or cleared dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
