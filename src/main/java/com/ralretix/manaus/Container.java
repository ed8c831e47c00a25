/*
 * Runs the app's single host screen, which keeps a map fragment at the bottom of the fragment
 * stack and puts search screens above it. onCreate calls init, which restores the mirrored stack
 * kept by FragmentUtils, applies any pending data update, wires the search-mode buttons and shows
 * the input for the stored search mode; it then starts either the tutorial or normal mode, and
 * each path adds a new MapFragment. The main action button opens and closes the search-mode menu.
 * Each search queries Database and goes to showResultList or showProfile. Those methods reuse the
 * fragment already on top when FragmentUtils names it, and otherwise call replaceFragment.
 */
package com.ralretix.manaus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralretix.manaus.adapter.SpinnerAdapter;
import com.ralretix.manaus.component.ActionImageView;
import com.ralretix.manaus.component.CustomEditText;
import com.ralretix.manaus.component.CustomTextView;
import com.ralretix.manaus.component.ImprovedFragmentActivity;
import com.ralretix.manaus.component.SearchModeButton;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.fragment.MapFragment;
import com.ralretix.manaus.fragment.ProfileFragment;
import com.ralretix.manaus.fragment.SearchBairroFragment;
import com.ralretix.manaus.fragment.SearchResultsFragment;
import com.ralretix.manaus.gmaps.model.places.search.GooglePlacesServicesResult;
import com.ralretix.manaus.manager.FacebookManager;
import com.ralretix.manaus.manager.SearchModeManager;
import com.ralretix.manaus.manager.UpdateManager;
import com.ralretix.manaus.model.Bairro;
import com.ralretix.manaus.model.Data;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.FragmentUtils;

import java.util.ArrayList;
import java.util.Collections;

public class Container extends ImprovedFragmentActivity {

    /**
     * Set in onCreate to the newest instance so other classes can reach the activity; nothing in
     * this class clears it.
     */
    public static Container self;

    private ActionImageView mainActionBtn;
    private Database database;

    private Storage storage;
    private SearchModeManager searchModeManager;

    private SearchModeButton itinerarioBtn, bairroBtn, lugarBtn, avenidaBtn;

    /**
     * actionsAreDisabled drives toggleScreenActions. isTutorialEnabled is read from storage in
     * initializeFlags and set to false once the tutorial ends.
     */
    private boolean actionsAreDisabled = false, isTutorialEnabled;

    /**
     * Created in initializeDialog and dismissed in onStop; this class never shows it, so code
     * outside it is expected to.
     */
    public ProgressDialog progressDialog;

    public boolean isTutorialEnabled() {
        return isTutorialEnabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to FacebookManager, whatever its request code.
        FacebookManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Runs pending transactions first so the stack sizes compared below include all committed
        // fragment changes.
        fm.executePendingTransactions();

        // More than one mirrored entry means a screen sits above the map, so back pops it.
        // Otherwise the activity finishes.
        if (FragmentUtils.getFragmentStackSize() > 1) {

            if (FragmentUtils.getFragmentStackSize() > 0)
                FragmentUtils.removeFromStack();

            // Resets the place spinner to its placeholder at position 0, which onItemSelected
            // ignores, so picking the same place again later still fires a search.
            Spinner lugar = (Spinner) findViewById(R.id.searchModeLugar);
            if (lugar != null)
                lugar.setSelection(0);

            // If the screen now on top is a ThankYou screen, two mirrored entries are dropped and
            // the back stack is popped twice. super.onBackPressed then pops once more, so a single
            // press removes three back-stack entries.
            if(FragmentUtils.getTopFromStackFragment().contains("ThankYou")) {
                FragmentUtils.removeFromStack(2);
                fm.popBackStack();
                fm.popBackStack();
            }

            super.onBackPressed();

        } else {
            // With one entry or none left, the mirrored stack is trimmed and the activity closes.
            FragmentUtils.removeFromStack();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // Assigned before init so code reached from init can already use Container.self.
        self = this;

        init();
        // Only a re-created activity gets its screens back, so a fresh start drops the saved stack.
        if (savedInstanceState == null)
            FragmentUtils.clearStack();

        // This must follow init, because initializeFlags inside init loads isTutorialEnabled from
        // storage.
        if (isTutorialEnabled)
            startsWithTutorial();
        else
            startsWithoutTutorial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause so that loadStack in init can restore the stack when the activity
        // is re-created.
        FragmentUtils.saveStack(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a dialog that is currently showing is dismissed. The object is kept and is not
        // rebuilt until init runs again.
        if (progressDialog != null &&  progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Normal start: controls enabled, the map interactive, the main button given its tap listener,
     * and the menu hidden.
     */
    private void startsWithoutTutorial() {
        actionsAreDisabled = false;
        toggleInteractionsWithMap();
        setActionToMainActionBtn();
        hideSearchModeMenuAndOverlay();
        toggleScreenActions();
    }

    /**
     * The main button gets no tap listener here. It gets one only when goToTutorialOffMode runs
     * after the last balloon.
     */
    private void startsWithTutorial() {
        actionsAreDisabled = true;
        toggleInteractionsWithMap();
        toggleScreenActions();
        showOverlay();
        startTutorial();
    }

    /**
     * Adds a new MapFragment on each call, interactive only when the tutorial is off. Both start
     * paths call it, so every onCreate adds one.
     */
    private void toggleInteractionsWithMap() {
        MapFragment mapFragment = new MapFragment();
        mapFragment.setInteractionsWithMap(!isTutorialEnabled);
        addFragment(mapFragment);
    }

    private void startTutorial() {
        findViewById(R.id.firstBallonTutorial).setVisibility(View.VISIBLE);
    }

    private void init() {
        // Loaded first so the rest of init sees the saved stack; onCreate clears it afterwards on
        // a fresh start.
        FragmentUtils.loadStack(this);
        feedBannerSeed();
        initializeManagers();
        initializeFlags();
        applyDataUpdate();
        // Runs after applyDataUpdate, so any stored update data is applied before a new update is
        // scheduled.
        UpdateManager.getInstance(this).scheduleUpdate();
        initializeUIReferences();
        initializeDialog();
        hideSearchModeMenuAndOverlay();
        assignClickEventsToButtons();
        // Must come after initializeUIReferences, because changeToSearchModeBtn sets the image on
        // mainActionBtn.
        changeToSearchModeBtn(searchModeManager.getSearchMode());
    }

    private void feedBannerSeed() {
        int currentSeed = Storage.getInstance(this).getIntFromStorage("bannerSeed");
        // Alternates the seed between 0 and 1 on each launch: 0 becomes 1 and 1 becomes 0. A
        // stored 5 gives (5 + 1) % 2 = 0.
        int newSeed = ((currentSeed + 1) % 2);
        Storage.getInstance(this).addToStorage("bannerSeed", newSeed);
    }

    /**
     * Applies the data that the last weekly update stored under "dataUpdated", once.
     */
    private void applyDataUpdate() {
        String dataUpdated = storage.getStringFromStorage("dataUpdated");
        if (dataUpdated != null) {
            // Both listener callbacks are empty, so nothing here reacts to progress or to the end
            // of applyChanges.
            database.applyChanges(this, new Gson().fromJson(dataUpdated, Data.class), new Database.DatabaseListener() {
                @Override
                public void onProgressLoadingData(float percentageDone) {
                }

                @Override
                public void onDone(Database.DatabaseOperation op) {
                }
            });
            // A null value removes the key, and unlike removeKey it is written at once.
            storage.addToStorage("dataUpdated", (String) null);
        }
    }

    private void initializeFlags() {
        // Defaults to true, so the tutorial shows until setTutorialToWatched stores false.
        isTutorialEnabled = storage.getBooleanFromStorage("isTutorialEnabled", true);
    }

    private void initializeUIReferences() {
        mainActionBtn = (ActionImageView) findViewById(R.id.mainActionBtn);
    }

    private void initializeManagers() {
        database = new Database(this);
        storage = Storage.getInstance(this);
        searchModeManager = SearchModeManager.getInstance(this);
    }

    private void showOverlay() {
        RelativeLayout overlayView = (RelativeLayout) findViewById(R.id.overlayContainer);
        overlayView.setVisibility(View.VISIBLE);
    }

    private void assignClickEventsToButtons() {
        itinerarioBtn = (SearchModeButton) findViewById(R.id.itinerarioBtn);
        bairroBtn = (SearchModeButton) findViewById(R.id.bairroBtn);
        lugarBtn = (SearchModeButton) findViewById(R.id.lugarBtn);
        avenidaBtn = (SearchModeButton) findViewById(R.id.avenidaBtn);
        final CustomEditText searchModeItinerarioAvenida = (CustomEditText) findViewById(R.id.searchModeItinerarioAvenida);
        // The icon tap on the field and the keyboard's search key both call searchByEditText.
        searchModeItinerarioAvenida.setDrawableRightClickListener(new CustomEditText.DrawableRightClickListener() {
            @Override
            public void onClick(View view) {
                searchByEditText(searchModeItinerarioAvenida);
            }
        });
        searchModeItinerarioAvenida.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if(id == EditorInfo.IME_ACTION_SEARCH){
                    searchByEditText(searchModeItinerarioAvenida);
                    handled = true;
                }
                return handled;
            }
        });

        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View buttonPressed) {
                // One listener serves all four buttons and tells them apart by identity. The UI is
                // then redrawn from the manager's mode, not from the button pressed.
                if (buttonPressed == itinerarioBtn)
                    searchModeManager.setSearchMode(SearchModeManager.SearchMode.ITINERARIO);
                else if (buttonPressed == bairroBtn)
                    searchModeManager.setSearchMode(SearchModeManager.SearchMode.BAIRRO);
                else if (buttonPressed == lugarBtn)
                    searchModeManager.setSearchMode(SearchModeManager.SearchMode.LUGAR);
                else if (buttonPressed == avenidaBtn)
                    searchModeManager.setSearchMode(SearchModeManager.SearchMode.AVENIDA);

                changeToSearchModeBtn(searchModeManager.getSearchMode());
                hideSearchModeMenuAndOverlay();
                toggleKeyboardVisibility(searchModeManager.getSearchMode());
            }
        };

        itinerarioBtn.setOnClickListener(btnClickListener);
        bairroBtn.setOnClickListener(btnClickListener);
        lugarBtn.setOnClickListener(btnClickListener);
        avenidaBtn.setOnClickListener(btnClickListener);
    }

    /**
     * Acts only in the ITINERARIO and AVENIDA modes; in the others it just hides the keyboard. The
     * text goes to the query untrimmed, and an empty string is not rejected.
     */
    private void searchByEditText(CustomEditText editText) {
        String inputText = editText.getText().toString();
        // In ITINERARIO mode the raw text is used as the line number for the profile screen.
        if (searchModeManager.getSearchMode() == SearchModeManager.SearchMode.ITINERARIO)
            showProfile(inputText);
        else if (searchModeManager.getSearchMode() == SearchModeManager.SearchMode.AVENIDA) {
            ArrayList<String> listOfBuses = database.searchAvenida(inputText);
            showResultList(inputText, listOfBuses, SearchResultsFragment.ResultType.PROFILE);
        }
        hideKeyboard();
    }

    /**
     * The keyboard opens only for the two modes that use the text field.
     */
    private void toggleKeyboardVisibility(SearchModeManager.SearchMode searchMode) {
        if (searchMode == SearchModeManager.SearchMode.ITINERARIO || searchMode == SearchModeManager.SearchMode.AVENIDA)
            showKeyboard();
        else
            hideKeyboard();
    }

    private void showKeyboard() {
        EditText textView = (EditText) findViewById(R.id.searchModeItinerarioAvenida);
        textView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Every input is hidden first, then only the one for the mode is shown. INVISIBLE keeps their
     * layout space, so the bar does not shift. The mode also picks the main button's image.
     */
    private void changeToSearchModeBtn(SearchModeManager.SearchMode searchMode) {

        String hintToShow = "";
        int imageResource = 0;

        EditText searchModeItinerarioAvenida = (EditText) findViewById(R.id.searchModeItinerarioAvenida);
        View searchModeBairro = findViewById(R.id.containerSearchModeBairro);
        RelativeLayout containerSearchModeLugar = (RelativeLayout) findViewById(R.id.containerSearchModeLugar);

        hideAllViews(new View[]{searchModeItinerarioAvenida, searchModeBairro, containerSearchModeLugar});

        if (searchMode == SearchModeManager.SearchMode.ITINERARIO) {
            imageResource = R.drawable.om_busca001;
            hintToShow = "Digite o n\u00famero da linha";

            searchModeItinerarioAvenida.setVisibility(View.VISIBLE);
            searchModeItinerarioAvenida.setHint(hintToShow);
            searchModeItinerarioAvenida.requestFocus();
        } else if (searchMode == SearchModeManager.SearchMode.BAIRRO) {
            imageResource = R.drawable.om_busca002;
            // Each time this mode is chosen, a new click listener replaces the one before.
            enableSearchModeBairro();
        } else if (searchMode == SearchModeManager.SearchMode.LUGAR) {
            imageResource = R.drawable.om_busca003;
            enableSearchModeLugar();
        } else if (searchMode == SearchModeManager.SearchMode.AVENIDA) {
            imageResource = R.drawable.om_busca004;
            hintToShow = "Digite aqui a rua/avenida";

            searchModeItinerarioAvenida.setVisibility(View.VISIBLE);
            searchModeItinerarioAvenida.setHint(hintToShow);
            searchModeItinerarioAvenida.requestFocus();
        }

        mainActionBtn.setImageDrawable(getResources().getDrawable(imageResource));
    }

    private void enableSearchModeBairro() {
        View searchModeBairro = findViewById(R.id.containerSearchModeBairro);
        searchModeBairro.setVisibility(View.VISIBLE);
        searchModeBairro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                SearchBairroFragment searchBairroFragment = new SearchBairroFragment();
                searchBairroFragment.setDoneDialogFragmentListener(new SearchBairroFragment.DoneDialogFragmentListener() {
                    @Override
                    public void onFinished(Bairro bairroDe, Bairro bairroPara) {
                        // Searches by the ids of both neighbourhoods and shows the list with an
                        // empty query. The labels and the manager's stored pair are updated after
                        // the list is shown.
                        ArrayList<String> listOnibus = database.searchOnibusBairroById(bairroDe.getIdBairro(), bairroPara.getIdBairro());
                        showResultList("", listOnibus, SearchResultsFragment.ResultType.PROFILE);
                        setSearchBairroParametersUI(bairroDe, bairroPara);
                    }
                });
                searchBairroFragment.show(fm, "searchBairroFragment");
            }
        });
    }

    private void setSearchBairroParametersUI(Bairro bairroDe, Bairro bairroPara) {
        CustomTextView fromBairroLabel = (CustomTextView) findViewById(R.id.fromBairroLabel);
        CustomTextView toBairroLabel = (CustomTextView) findViewById(R.id.toBairroLabel);

        fromBairroLabel.setText("De: " + bairroDe.getNmBairro());
        toBairroLabel.setText("Para: " + bairroPara.getNmBairro());

        // Kept in the manager so the chosen pair outlives the dialog;
        // resetSearchBairroParametersUI clears it.
        searchModeManager.getSearchBairro().setBairroDe(bairroDe);
        searchModeManager.getSearchBairro().setBairroPara(bairroPara);
    }

    /**
     * Rebuilds the adapter every time this mode is chosen. The names are sorted by natural String
     * order, with the placeholder put in front: ["Zoo", "Arena"] becomes ["Lista de Lugares",
     * "Arena", "Zoo"].
     */
    private void enableSearchModeLugar() {
        ArrayList<String> arrayLugares = database.getAllPontosReferencia();
        Collections.sort(arrayLugares);
        arrayLugares.add(0, "Lista de Lugares");
        SpinnerAdapter adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, arrayLugares);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner searchModeLugar = (Spinner) findViewById(R.id.searchModeLugar);
        searchModeLugar.setAdapter(adapter);
        searchModeLugar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so both the initial selection and each reset to 0
                // do nothing.
                if (position != 0) {
                    String lugarSelected = (String) parent.getItemAtPosition(position);
                    ArrayList<String> listOfBuses = database.searchLugar(lugarSelected);
                    showResultList(lugarSelected, listOfBuses, SearchResultsFragment.ResultType.PROFILE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        RelativeLayout containerSearchModeLugar = (RelativeLayout) findViewById(R.id.containerSearchModeLugar);
        containerSearchModeLugar.setVisibility(View.VISIBLE);
    }

    /**
     * If the top mirrored entry names ProfileFragment, the instance in ProfileFragment.self gets
     * the new line number in place. Otherwise a new one replaces the current fragment.
     */
    public void showProfile(String itinerarioNumber) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("profileBundleKey", itinerarioNumber);

        if (FragmentUtils.getTopFromStackFragment().contains("ProfileFragment")) {
            ProfileFragment profileFragment = ProfileFragment.self;
            profileFragment.setUIArguments(bundle);
        } else {
            Fragment profileFragment = new ProfileFragment();
            profileFragment.setArguments(bundle);
            replaceFragment(profileFragment);
        }
    }

    private void hideAllViews(View[] modesArray) {
        // INVISIBLE, not GONE, so hidden inputs still take up their space.
        for (View view : modesArray)
            view.setVisibility(View.INVISIBLE);
    }

    private void initializeDialog() {
        // Any earlier dialog that is still showing is dismissed before the field is replaced.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Aguarde");
        progressDialog.setMessage("Organizando os resultados");
        progressDialog.setCancelable(true);
    }

    /**
     * Adds the given amount to both the left padding and the left margin and keeps the other
     * sides. With padding 10, margin 5 and 30 passed, they become 40 and 35.
     */
    private void setEditTextSearchResultsPadding(View view, int halfMainActionButtonWidth) {

        RelativeLayout.LayoutParams textLP = (RelativeLayout.LayoutParams) view.getLayoutParams();

        int leftP = view.getPaddingLeft();
        int topP = view.getPaddingTop();
        int rightP = view.getPaddingRight();
        int bottomP = view.getPaddingBottom();

        view.setPadding(halfMainActionButtonWidth + leftP, topP, rightP, bottomP);

        int leftM = textLP.leftMargin;
        int topM = textLP.topMargin;
        int rightM = textLP.rightMargin;
        int bottomM = textLP.bottomMargin;

        textLP.setMargins(halfMainActionButtonWidth + leftM, topM, rightM, bottomM);
    }

    /**
     * Public with a single View parameter, the shape a layout's click handler must have. It moves
     * the tutorial from the first balloon to the second.
     */
    public void firstBallonProximoBtn(View view) {
        hideFirstBallon();
        showSecondBallon();
    }

    private void hideFirstBallon() {
        findViewById(R.id.firstBallonTutorial).setVisibility(View.INVISIBLE);
    }

    public void showSecondBallon() {

        View secondBallonTutorial = findViewById(R.id.secondBallonTutorial);
        secondBallonTutorial.setVisibility(View.VISIBLE);

        // Fixed gap in pixels between the balloon's arrow and the user's position on the map.
        int spacingForViewSelfOnMap = 50;

        // Reads the last measured height. A view not yet measured reports 0, which leaves a
        // padding of 50. A balloon 120 high gets a bottom padding of 170.
        int sizeForArrow = secondBallonTutorial.getMeasuredHeight();
        int paddingBottom = sizeForArrow + spacingForViewSelfOnMap;

        secondBallonTutorial.setPadding(secondBallonTutorial.getPaddingLeft(),
                secondBallonTutorial.getPaddingTop(),
                secondBallonTutorial.getPaddingRight(),
                paddingBottom);
    }

    /**
     * The watched flag is stored first so later launches skip the tutorial. The screen then
     * switches to normal mode.
     */
    public void secondBallonProximoBtn(View view) {
        hideSecondBallon();
        setTutorialToWatched();
        goToTutorialOffMode();
        hideSearchModeMenuAndOverlay();
    }

    private void hideSecondBallon() {
        findViewById(R.id.secondBallonTutorial).setVisibility(View.INVISIBLE);
    }

    private void setTutorialToWatched() {
        storage.addToStorage("isTutorialEnabled", false);
    }

    /**
     * Unlike startsWithoutTutorial, this turns on interactions on the MapFragment already shown
     * instead of adding another. The flag is cleared last.
     */
    private void goToTutorialOffMode() {
        actionsAreDisabled = false;
        // The cast needs the current fragment to be a MapFragment; with any other fragment on top
        // the map is left as it was.
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof MapFragment)
            ((MapFragment) fragment).setInteractionsWithMap(true);
        setActionToMainActionBtn();
        hideSearchModeMenuAndOverlay();
        toggleScreenActions();
        isTutorialEnabled = false;
    }

    private void hideSearchModeMenuAndOverlay() {

        LinearLayout searchModeContainer = (LinearLayout) findViewById(R.id.searchModeContainer);
        RelativeLayout overlayView = (RelativeLayout) findViewById(R.id.overlayContainer);

        // GONE removes the menu and the overlay from layout, and the single-tap handler checks for
        // exactly that state.
        searchModeContainer.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

    private void setActionToMainActionBtn() {
        // A double tap always returns to the map. A single tap toggles the menu and the overlay
        // together.
        mainActionBtn.setTapListener(new ActionImageView.TapListener() {
            @Override
            public void onDoubleTap() {
                backToMapFragment();
            }

            @Override
            public void onSingleTap() {

                LinearLayout searchModeContainer = (LinearLayout) findViewById(R.id.searchModeContainer);
                RelativeLayout overlayView = (RelativeLayout) findViewById(R.id.overlayContainer);

                int curVisibility = searchModeContainer.getVisibility();

                // When opening from the hidden state, it first returns to the map and clears the
                // inputs. backToMapFragment hides the menu, and the lines below then show it using
                // the visibility saved before.
                if (curVisibility == View.GONE)
                    backToMapFragment();

                searchModeContainer.setVisibility(curVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                overlayView.setVisibility(curVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);

                hideKeyboard();
            }
        });
    }

    private void toggleScreenActions() {
        View containerFragmentContainer = findViewById(R.id.containerFragmentContainer);
        View mainActionBtn = findViewById(R.id.mainActionBtn);
        View searchModeItinerarioAvenida = findViewById(R.id.searchModeItinerarioAvenida);

        // The container, the main button and the text field all follow the one flag, so the
        // tutorial blocks them together.
        containerFragmentContainer.setEnabled(!actionsAreDisabled);
        mainActionBtn.setEnabled(!actionsAreDisabled);
        searchModeItinerarioAvenida.setEnabled(!actionsAreDisabled);
    }

    private void backToMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate pops at once, so the count shrinks each pass and the loop stops
        // with one entry, the map, left.
        while (fm.getBackStackEntryCount() > 1) //Clean Stack before place the new Fragment
            fm.popBackStackImmediate();
        hideSearchModeMenuAndOverlay();
        // Brings the mirrored stack in step with the popped FragmentManager stack.
        FragmentUtils.backToMapFragment();
        hideKeyboard();
        cleanAllInput();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    public void cleanAllInput(){
        EditText searchModeItinerarioAvenida = (EditText) findViewById(R.id.searchModeItinerarioAvenida);
        Spinner searchModeLugar = (Spinner)findViewById(R.id.searchModeLugar);
        searchModeItinerarioAvenida.setText("");
        // The spinner has an adapter only after place mode has been opened once, so the reset is
        // skipped before that.
        if(searchModeLugar.getAdapter() != null)
            searchModeLugar.setSelection(0);
        resetSearchBairroParametersUI();
    }

    private void resetSearchBairroParametersUI(){
        CustomTextView fromBairroLabel = (CustomTextView) findViewById(R.id.fromBairroLabel);
        CustomTextView toBairroLabel = (CustomTextView) findViewById(R.id.toBairroLabel);

        // These are the placeholder labels that setSearchBairroParametersUI overwrites with the
        // chosen names.
        fromBairroLabel.setText("De: Bairro");
        toBairroLabel.setText("Para: Bairro");

        searchModeManager.getSearchBairro().clear();
    }

    public void showResultList(String searchQuery, ArrayList<String> resultList, SearchResultsFragment.ResultType resultType) {

        Bundle bundle = new Bundle();
        bundle.putString("searchQueryBundleKey", searchQuery);
        bundle.putSerializable("searchResultBundleKey", resultList);
        // Add and remove buttons are requested only when the search came from neighbourhood mode.
        bundle.putBoolean("showAddRemoveButtons", (searchModeManager.getSearchMode() == SearchModeManager.SearchMode.BAIRRO));
        bundle.putSerializable("resultType", resultType);

        // With no MapFragment instance nothing is shown, and only the menu is hidden. Otherwise
        // the results screen on top is updated in place, or a new one replaces the current
        // fragment.
        if (MapFragment.self != null) {
            if (FragmentUtils.getTopFromStackFragment().contains("SearchResultsFragment")) {
                SearchResultsFragment searchResultsFragment = SearchResultsFragment.self;
                searchResultsFragment.setUIArguments(bundle);
            } else {
                SearchResultsFragment searchResultsFragment = new SearchResultsFragment();
                searchResultsFragment.setArguments(bundle);
                replaceFragment(searchResultsFragment);
            }
        }

        hideSearchModeMenuAndOverlay();
    }

    /**
     * Always builds a new results screen that holds only the result type and the place id, stored
     * under "markerFromResultSchedule".
     */
    public void showResultList(SearchResultsFragment.ResultType resultType, GooglePlacesServicesResult googlePlacesServicesResult, Fragment fragmentSource) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("resultType", resultType);
        bundle.putString("markerFromResultSchedule", googlePlacesServicesResult.getPlaceId());

        Fragment searchResultsFragment = new SearchResultsFragment();
        searchResultsFragment.setArguments(bundle);
        replaceFragment(searchResultsFragment);
        hideSearchModeMenuAndOverlay();
    }

    @Override
    public <T> void replaceFragment(T fragment) {
        super.replaceFragment(fragment);
        hideSearchModeMenuAndOverlay();
    }
}
