/*
 * Asks the user to go through Facebook before contributing, then forwards to the add or remove
 * screen. A tap on facebookBtn logs in through FacebookManager only when there is no current
 * access token. Either way it continues in afterFacebookLogin, which picks the next fragment from
 * the contributionType argument. That fragment receives this fragment's own arguments bundle, so
 * contributionType and any other keys travel with it. Both back buttons share one listener that
 * pops one back-stack entry and drops one FragmentUtils record.
 */
package com.ralretix.manaus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.manager.ColaboradorManager;
import com.ralretix.manaus.manager.FacebookManager;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;

import java.io.Serializable;

/**
 * Esse fragmento mostra ao usuário a tela que questiona
 * se ele quer navegar para o facebook ou não, ao clicar no botão.
 */
public class FacebookFragment extends Fragment {

	private FacebookManager facebookManager;
	private Container activity;
	private Storage storage;

	private View facebookBtn;
	private View internalBackBtn;
	private View backBtn;

	private Serializable contributionType;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return FragmentUtils.createView(R.layout.fragment_facebook, inflater, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		initializeReferences();
		initializeManagers();
		initializeClickEvents();
	}

	private void initializeReferences() {
		activity = (Container) getActivity();
		facebookBtn = getView().findViewById(R.id.facebookBtn);
		internalBackBtn = getView().findViewById(R.id.internalBackBtn);
		backBtn = getView().findViewById(R.id.backBtn);

		// getArguments() must be non-null here, and contributionType is expected to hold a
		// ColaboradorManager.ContributionType value.
		contributionType = getArguments().getSerializable("contributionType");
	}

	private void initializeManagers() {
		storage = Storage.getInstance(activity);
	}

	private void initializeClickEvents() {
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// verificar se o usuário está logado no facebook ou não
				// se estiver, navegar para o próximo fragmento
				if (AccessToken.getCurrentAccessToken() == null) {
					// Obtained only when a login is needed; with a token already present the
					// manager is not touched.
					facebookManager = FacebookManager.getInstance(activity);

					facebookManager.connectToFacebook(new FacebookManager.FacebookLoginListener() {
						@Override
						public void afterLogin(LoginResult loginResult) {
							afterFacebookLogin();
						}
					});
				} else {
					afterFacebookLogin();
				}
			}
		});

		// Shared by internalBackBtn and backBtn, so both leave the screen the same way and keep
		// FragmentUtils' stack matched to the back stack.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getSupportFragmentManager().popBackStack();

				// remover o registro do fragmento atual da minha pilha
				FragmentUtils.removeFromStack();
			}
		};
		internalBackBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
	}

	private void afterFacebookLogin() {
		// decide que contribuição deve ser feita após o clique no botão
		if (contributionType == ColaboradorManager.ContributionType.ADD) {
			navigateToAddContribution();
		} else if (contributionType == ColaboradorManager.ContributionType.REMOVE) {
			navigateToRemoveContribution();
		}
	}

	private void navigateToAddContribution() {
		AddLinhaBairroFragment addLinhaBairroFragment = new AddLinhaBairroFragment();
		addLinhaBairroFragment.setArguments(getArguments());

		activity.replaceFragment(addLinhaBairroFragment);
	}

	private void navigateToRemoveContribution() {
		RemoveLinhaBairroFragment removeLinhaBairroFragment = new RemoveLinhaBairroFragment();
		removeLinhaBairroFragment.setArguments(getArguments());

		activity.replaceFragment(removeLinhaBairroFragment);
	}
}
