/*
 * Runs the contribution flow end to end: from a bairro pair's result grid, a tap on the add or
 * remove hexagon and then its tip opens the Facebook screen, and the login answer decides which
 * screen follows. After the form is sent, the tests read the server's recorded contributors and
 * contributions and compare them with the profile and the lines entered. Each test counts the
 * contributions first and then checks only what it appended, at the index equal to that count. The
 * failure cases also check the request log, to prove when nothing was posted and when only the
 * contribution request was.
 */
package com.ralretix.manaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.ralretix.manaus.component.Hexagon;
import com.ralretix.manaus.component.HexagonGrid;
import com.ralretix.manaus.fragment.AddLinhaBairroFragment;
import com.ralretix.manaus.fragment.FacebookFragment;
import com.ralretix.manaus.fragment.RemoveLinhaBairroFragment;
import com.ralretix.manaus.fragment.SearchResultsFragment;
import com.ralretix.manaus.fragment.ThankYouFragment;
import com.ralretix.manaus.service.Storage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Collaboration;

/** Jobs 11 and 12: contributing lines to the bairro pair on screen, under its bairro_de_para id. */
public class ContributionTest extends AppTestCase {

    /**
     * Profile JSON returned by every answered login; the registered contributor's name, link,
     * email and gender are compared field by field with it.
     */
    private static final String PROFILE = "{\"id\":\"4242\",\"name\":\"Ana Souza\","
            + "\"link\":\"https://facebook.example/ana\",\"email\":\"ana@example.com\",\"gender\":\"female\"}";
    /**
     * Request-log entries are method plus path, so this matches exactly one contribution post.
     */
    private static final String CONTRIBUIR = "POST /servicoApp/contribuir.php";
    /**
     * Toast text shown for every refused or unsent contribution, whether the app or the server
     * refuses it.
     */
    private static final String FAILED = "Não foi possível enviar sua contribuição. Tente novamente mais tarde!";

    @Test
    public void addsALineToTheBairroPairAfterFacebookLogin() {
        // The server list may already hold entries, so the new one is found at this index rather
        // than at zero.
        int before = server.contributions().size();
        // Cachoeirinha -> Novo Aleixo
        openContribution(grid(0, 4).getAddButton(), R.id.imageViewTipAdd);
        // The Facebook button started an activity for result; the app receives its answer through
        // answerLogin below.
        ShadowActivity.IntentForResult login = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
        answerLogin(login, Activity.RESULT_OK);
        assertTrue(container.getCurrentFragment() instanceof AddLinhaBairroFragment);

        EditText line = (EditText) container.findViewById(R.id.inputLinhaAddContribution);
        line.setText("640");
        // The keyboard's done action submits the line just as the add button does in the refusal
        // test.
        line.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        assertTrue(container.getCurrentFragment() instanceof ThankYouFragment);
        // The dialog has been dismissed by now, but it is still the latest one, so its message can
        // be read.
        ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enviando contribuição", shadowOf(sending).getMessage().toString());
        assertFalse(sending.isShowing());
        Collaboration.Contributor ana = contributor("4242");
        assertEquals("Ana Souza", ana.name);
        assertEquals("https://facebook.example/ana", ana.linkPerfil);
        assertEquals("ana@example.com", ana.email);
        assertEquals("female", ana.sexo);
        // The contributor id issued by the server is saved locally, and later contributions reuse
        // it without registering again.
        assertEquals(ana.idColaborador, Storage.getInstance(container).getStringFromStorage("idColaborador"));
        List<Collaboration.Contribution> sent = server.contributions();
        assertEquals(before + 1, sent.size());
        // The new entry sits at index before, because the list only grew by one.
        Collaboration.Contribution added = sent.get(before);
        assertEquals(ana.idColaborador, added.idColaborador);
        // The contribution carries the bairro_de_para id of the pair on screen, not the ids of the
        // two bairros.
        assertEquals("92", added.idDePara);
        assertEquals(Collections.singletonList("640"), added.added);
        assertTrue(added.removed.isEmpty());

        // Back from the thank-you screen skips the form and the login screen and lands on the
        // results.
        container.findViewById(R.id.backBtn).performClick();
        idle();
        assertBackOnResults();
    }

    @Test
    public void removesTheCheckedLinesFromTheBairroPair() {
        int before = server.contributions().size();
        // Cidade Nova -> Centro
        openContribution(grid(2, 1).getRemoveButton(), R.id.imageViewTipRemove);
        answerLogin(shadowOf(container).getNextStartedActivityForResult(), Activity.RESULT_OK);
        assertTrue(container.getCurrentFragment() instanceof RemoveLinhaBairroFragment);

        ListView list = (ListView) container.findViewById(R.id.listRemoveLinhaBairro);
        // Rows come out in list order, one checkbox per line serving the pair.
        assertEquals(Arrays.asList("011", "120", "306", "640"), Arrays.asList(
                text(list, 0), text(list, 1), text(list, 2), text(list, 3)));
        // Clicking a row toggles its checkbox; the first and last rows are checked, so two lines
        // are sent.
        list.getChildAt(0).performClick();
        list.getChildAt(3).performClick();
        container.findViewById(R.id.removeBtn).performClick();
        idle();

        assertTrue(container.getCurrentFragment() instanceof ThankYouFragment);
        List<Collaboration.Contribution> sent = server.contributions();
        assertEquals(before + 1, sent.size());
        Collaboration.Contribution removed = sent.get(before);
        assertEquals(contributor("4242").idColaborador, removed.idColaborador);
        assertEquals("91", removed.idDePara);
        // The removed lines keep their list order, not the order in which they were clicked.
        assertEquals(Arrays.asList("011", "640"), removed.removed);
        assertTrue(removed.added.isEmpty());

        // This screen uses the internal back button, and it still lands on the same results.
        container.findViewById(R.id.internalBackBtn).performClick();
        idle();
        assertBackOnResults();
    }

    /**
     * A cancelled login stays put; an unknown line is refused locally; a lost login or a refusal
     * shows the failure; a stored id skips registering.
     */
    @Test
    public void addIsRefusedForACancelledLoginAnUnknownLineOrAnUnknownContributor() {
        int before = server.contributions().size();
        openContribution(grid(1, 2).getAddButton(), R.id.imageViewTipAdd);
        // A cancelled result leaves the login screen in place and sets no token.
        answerLogin(shadowOf(container).getNextStartedActivityForResult(), Activity.RESULT_CANCELED);
        assertTrue(container.getCurrentFragment() instanceof FacebookFragment);
        assertNull(AccessToken.getCurrentAccessToken());

        // A second tap starts a new login, and this time it succeeds.
        container.findViewById(R.id.facebookBtn).performClick();
        answerLogin(shadowOf(container).getNextStartedActivityForResult(), Activity.RESULT_OK);
        assertTrue(container.getCurrentFragment() instanceof AddLinhaBairroFragment);

        // Baseline for the next two attempts, neither of which may post anything.
        int requests = server.requestLog().size();
        ((EditText) container.findViewById(R.id.inputLinhaAddContribution)).setText("999");
        container.findViewById(R.id.addBtn).performClick();
        idle();
        assertEquals("A linha informada não existe. Por favor, tente novamente", ShadowToast.getTextOfLatestToast());
        // The unknown line is caught locally, and no request reaches the server.
        assertEquals(requests, server.requestLog().size());

        AccessToken token = AccessToken.getCurrentAccessToken();
        // Removing the token between login and sending makes the send fail before any request,
        // which the unchanged log below proves.
        AccessToken.setCurrentAccessToken(null);
        ((EditText) container.findViewById(R.id.inputLinhaAddContribution)).setText("640");
        container.findViewById(R.id.addBtn).performClick();
        idle();
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(requests, server.requestLog().size());
        AccessToken.setCurrentAccessToken(token);

        // An id the server never handed out: sent as stored, without registering, and refused.
        Storage.getInstance(container).addToStorage("idColaborador", "0");
        // Both earlier toasts carried the same text, so the reset keeps the check below from
        // matching a stale one.
        ShadowToast.reset();
        ((EditText) container.findViewById(R.id.inputLinhaAddContribution)).setText("640");
        container.findViewById(R.id.addBtn).performClick();
        idle();
        // Exactly one request since the baseline: the contribution, with no registration before
        // it.
        assertEquals(Collections.singletonList(CONTRIBUIR),
                server.requestLog().subList(requests, server.requestLog().size()));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server refused it, so nothing was recorded and the form stays open for another try.
        assertEquals(before, server.contributions().size());
        assertTrue(container.getCurrentFragment() instanceof AddLinhaBairroFragment);
    }

    /** Already logged in: no login is started; removing nothing is refused by the server. */
    @Test
    public void removingNothingShowsTheFailureToast() throws Exception {
        // A current token set before the screen opens makes the Facebook step pass straight
        // through to the remove form.
        AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject(PROFILE), Collections.singleton("public_profile")));
        int before = server.contributions().size();
        openContribution(grid(1, 2).getRemoveButton(), R.id.imageViewTipRemove);
        idle();
        assertNull(shadowOf(container).getNextStartedActivityForResult());
        assertTrue(container.getCurrentFragment() instanceof RemoveLinhaBairroFragment);

        // No row is checked, so the list sent is empty, and the server refuses it.
        container.findViewById(R.id.removeBtn).performClick();
        idle();

        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.contributions().size());
        assertTrue(container.getCurrentFragment() instanceof RemoveLinhaBairroFragment);
    }

    // --- helpers ---

    /** First start, tutorial, Bairro mode, the pair at these spinner positions: the result grid. */
    private HexagonGrid grid(int from, int to) {
        // Each call starts the app anew, so a test calls this once.
        startPastTutorial();
        container.findViewById(R.id.bairroBtn).performClick();
        searchBairroPair(from, to);
        // The grid is the only child of the results scroll view.
        return (HexagonGrid) ((ScrollView) container.findViewById(R.id.scrollViewSearchResultList)).getChildAt(0);
    }

    /** Taps the add/remove hexagon (its text view takes the click), then its tip, then the Facebook button. */
    private void openContribution(Hexagon hexagon, int tipId) {
        // The tip stays hidden until the hexagon is tapped; tapping the tip, not the hexagon,
        // opens the login screen.
        assertFalse(isVisible(tipId));
        // The click is given to the view tagged CONTENT inside the hexagon, since that view takes
        // it.
        hexagon.findViewWithTag("CONTENT").performClick();
        assertTrue(isVisible(tipId));
        container.findViewById(tipId).performClick();
        idle();
        assertTrue(container.getCurrentFragment() instanceof FacebookFragment);
        container.findViewById(R.id.facebookBtn).performClick();
    }

    /** Plays the Facebook app: answers the started login with the profile. */
    private void answerLogin(ShadowActivity.IntentForResult login, int resultCode) {
        // Robolectric passes the result to the container's onActivityResult, with the profile as
        // an extra under the login manager's key.
        shadowOf(container).receiveResult(login.intent, resultCode,
                new Intent().putExtra(LoginManager.EXTRA_PROFILE, PROFILE));
        idle();
    }

    private void assertBackOnResults() {
        assertTrue(container.getCurrentFragment() instanceof SearchResultsFragment);
        // Two entries on the back stack: the map and the results, with the login and form screens
        // gone.
        assertEquals(2, container.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(isVisible(R.id.scrollViewSearchResultList));
    }

    /**
     * Linear search by the profile id; throwing AssertionError turns a missing registration into a
     * test failure rather than a null.
     */
    private static Collaboration.Contributor contributor(String personId) {
        for (Collaboration.Contributor c : server.contributors())
            if (c.id.equals(personId)) return c;
        throw new AssertionError("not registered: " + personId);
    }

    private static String text(ListView list, int row) {
        // Each row of the remove list is a CheckBox, so its own text is the line number.
        return ((CheckBox) list.getChildAt(row)).getText().toString();
    }
}
