/*
 * Shows the outbound or return route map of a bus in a WebView, hosted as a child of a parent
 * fragment. The arguments carry two values: mapType, a TripMode that picks the header text, and
 * htmlMapBundleKey, the map's HTML. loadWebViewMap trims that HTML and wraps it in a full page
 * through unpackHTMLbodyMap. It then loads the page with JavaScript enabled and drives progressBar
 * from the WebChromeClient's progress callbacks. With no HTML it shows the empty-map message
 * instead. The back button pops the parent's child fragment manager, not the activity's.
 */
package com.ralretix.manaus.fragment;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.util.FragmentUtils;

import java.util.Locale;

/* Classe responsável por exibir um mapa do roteiro de ida e de volta de determinado ônibus */
public class GoingReturningMapFragment extends Fragment {

	private Container activity;

	private TextView textHeader;

	private ProgressBar progressBar;

	private TripMode tripMode;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return FragmentUtils.createView(R.layout.fragment_going_returning_map, inflater, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		activity = (Container) getActivity();
		// getArguments() must be non-null; a missing mapType yields null and leaves the header
		// text unset.
		tripMode = (TripMode) getArguments().getSerializable("mapType");

		initializeHeader();
		initializeProgressBar();
		loadWebViewMap();
		assignClickListener();
	}

	private void initializeHeader() {
		textHeader = (TextView) getView().findViewById(R.id.textHeader);
		textHeader.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/OpenSans-ExtraBold.ttf"));
		textHeader.setTextSize(20f);

		if (tripMode == TripMode.GOING) {
			textHeader.setText("Mapa de Ida");
		} else if (tripMode == TripMode.RETURNING) {
			textHeader.setText("Mapa de Volta");
		}
	}

	private void initializeProgressBar() {
		progressBar = (ProgressBar) getView().findViewById(R.id.webViewProgressBar);
		int redAccent = getResources().getColor(R.color.om_red_accent);
		// SRC_IN keeps the drawable's shape and replaces its colour with the red accent.
		progressBar.getProgressDrawable().setColorFilter(redAccent, PorterDuff.Mode.SRC_IN);
	}

	private void loadWebViewMap() {
		String htmlBody;

		// obter dos argumentos o HTML do mapa a ser carregado no webview
		Bundle args = getArguments();

		// A missing key and a stored null both end in the empty-map branch below, as does an empty
		// string.
		if (args.containsKey("htmlMapBundleKey")) {
			htmlBody = args.getString("htmlMapBundleKey");
		} else {
			htmlBody = "";
		}

		if (htmlBody != null && !htmlBody.isEmpty()) {
			// HTML data
			htmlBody = unpackHTMLbodyMap(htmlBody);

			WebView webView = (WebView) getView().findViewById(R.id.webViewGoingReturningMap);

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Shows the bar again whenever a load is under way, for example progress 40
					// after an earlier 100 had hidden it.
					if (progress < 100 && progressBar.getVisibility() == ProgressBar.INVISIBLE) {
						progressBar.setVisibility(ProgressBar.VISIBLE);
					}

					// atualiza o progresso com a porcentagem atual
					progressBar.setProgress(progress);

					if (progress == 100) {
						progressBar.setVisibility(ProgressBar.INVISIBLE);
					}
				}
			});
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadData(htmlBody, "text/html", null);
		} else {
			showEmptyDataMessageForMap();
		}
	}

	private void assignClickListener() {
		View backToScheduleBtn = getView().findViewById(R.id.internalBackBtn);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToSchedule();
			}
		};
		backToScheduleBtn.setOnClickListener(listener);
	}

	private String unpackHTMLbodyMap(String htmlBody) {
		// Text starting with "<" loses only its last character; any other text loses its first and
		// last, so a 12-character string keeps characters 1 to 10. In that second case the string
		// must have at least two characters.
		if (htmlBody.startsWith("<")) {
			htmlBody = htmlBody.substring(0, htmlBody.length() - 1);
		} else {
			htmlBody = htmlBody.substring(1, htmlBody.length() - 1);
		}

		// The doubled percent signs become single ones after String.format, giving width:100% in
		// the CSS. The HTML goes in through %s, so percent signs inside it are not read as format
		// codes.
		final String mask = "<html>" +
				"<head>" +
				"<style>" +
					"body{margin:0; padding:0; width:100%%; height: 100%%} " +
					"p iframe{width:100%%; height:100%%; overflow:hidden; } " +
				"</style>"+
				"</head>" +
				"<body>" +
				"%s"+
				"</body>" +
				"</html>";

		return String.format(Locale.getDefault(), mask, htmlBody);
	}

	private void showEmptyDataMessageForMap() {
		getView().findViewById(R.id.emptyMapMessage).setVisibility(View.VISIBLE);
	}

	private void backToSchedule() {
		Fragment parent = getParentFragment();

		// Requires a parent fragment; this screen is expected to sit on the parent's child back
		// stack, so popping there returns to the schedule.
		FragmentManager fm = parent.getChildFragmentManager();
		fm.popBackStack();
	}

	public enum TripMode {
		GOING,
		RETURNING
	}
}
