/*
 * Checks the periodic data update: at start the app posts one timestamp per table to the update
 * path, and if newer rows come back it offers them in a dialog. Whether the dialog is declined or
 * dismissed with back, the rows are kept in storage and applied on the next start, after which
 * searches find them. Database.applyChanges is driven directly with a listener to check progress
 * and completion reports. Tests that swap the server's update data rely on the @After method to
 * put the default file back.
 */
package com.ralretix.manaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.model.Data;
import com.ralretix.manaus.service.Storage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Job 13: the weekly data update, checked at start and applied on the next start. */
public class DataUpdateTest extends AppTestCase {

    /**
     * Prefix used to count update posts in the request log.
     */
    private static final String UPDATE_PATH = "/service_new.php";

    @After
    public void restoreServerData() {
        // Tests replace the update data with setUpdates; loading the default file again keeps the
        // next test from seeing the replacement.
        server.setUpdatesFile(new File("stubs/server/data/updates.json"));
    }

    @Test
    public void newerRowsAreOfferedKeptAndFoundAfterTheNextStart() throws Exception {
        startContainer();

        Map<String, String> sent = server.lastUpdateRequest();
        // One timestamp per table, ten in all; any key added or missing fails the test.
        assertEquals(new HashSet<>(Arrays.asList("timestamp_avenida", "timestamp_bairro", "timestamp_bairro_onibus",
                "timestamp_mapa_ida", "timestamp_mapa_volta", "timestamp_onibus", "timestamp_ponto_referencia",
                "timestamp_roteiro_ida", "timestamp_roteiro_volta", "timestamp_horario_partida")), sent.keySet());
        // The value sent for a table is the stored timestamp, checked here for the bus table only.
        assertEquals("2016-03-02 09:30:00", sent.get("timestamp_onibus"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Atualização de dados", shadowOf(dialog).getTitle().toString());
        // The negative button does not discard the rows; they are applied on the next start.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        skipTutorial();

        restart();

        // The same dialog is still the latest, so the restart applied the kept rows without
        // offering them again.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        search("900");
        String schedule = texts(container.findViewById(R.id.containerRouteSchedule));
        // The departures in the update appear in the route schedule of the new line.
        assertTrue(schedule, schedule.contains("06:00") && schedule.contains("12:00") && schedule.contains("18:00"));

        // A single tap opens the mode menu so that avenue mode can be chosen.
        singleTap();
        container.findViewById(R.id.avenidaBtn).performClick();
        search("Avenida Nova");
        assertEquals("1", texts(container.findViewById(R.id.quantitySearchResultsLabel)).trim());
        assertTrue(texts(container.findViewById(R.id.scrollViewSearchResultList)).contains("900"));
    }

    /** Back on the dialog keeps the rows as its negative button does; six rows report 100% and done. */
    @Test
    public void backOnTheDialogKeepsTheRowsAndApplyingThemEndsAtOneHundred() {
        startContainer();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        // The kept rows are stored as text under dataUpdated, which is why a row name can be found
        // in it.
        String kept = Storage.getInstance(container).getStringFromStorage("dataUpdated");
        assertTrue(kept, kept.contains("Avenida Nova"));

        final List<Float> progress = new ArrayList<>();
        final List<Database.DatabaseOperation> done = new ArrayList<>();
        // Six identical avenue rows, so the progress list gets one report per row and the sixth
        // must be 100.
        Data six = new Gson().fromJson("{\"avenidas\": [" + String.join(",", Collections.nCopies(6,
                "{\"id_avenida\": \"9006\", \"avenidas\": \"Avenida Seis\", \"onibus_id_onibus\": \"900\", \"dt_atualizacao\": \"2017-03-01 10:00:00\"}")) + "]}", Data.class);
        new Database(container).applyChanges(container, six, new Database.DatabaseListener() {
            public void onProgressLoadingData(float percentageDone) { progress.add(percentageDone); }
            public void onDone(Database.DatabaseOperation op) { done.add(op); }
        });
        assertEquals(100f, progress.get(5), 0f);
        // Two completion calls, both UPDATING, for this six-row change.
        assertEquals(Arrays.asList(Database.DatabaseOperation.UPDATING, Database.DatabaseOperation.UPDATING), done);
    }

    @Test
    public void nothingNewerShowsNoDialogAndAStartWithinTheWeekAsksNothing() throws Exception {
        // Only an older row is offered, so the response holds nothing newer and no dialog appears.
        server.setUpdates("{\"onibus\": [{\"id_onibus\": \"8\", \"num_onibus\": \"800\", \"dt_atualizacao\": \"2015-01-01 00:00:00\"}]}");
        long before = updateRequests();
        startContainer();
        // Exactly one update post, made at start.
        assertEquals(before + 1, updateRequests());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        restart();
        // The restart falls within the same week, so no second check is posted.
        assertEquals(before + 1, updateRequests());
    }

    private void search(String text) {
        EditText field = (EditText) container.findViewById(R.id.searchModeItinerarioAvenida);
        // The field stays disabled while the tutorial runs; a search attempted too early fails
        // here.
        assertTrue(field.isEnabled());
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static long updateRequests() {
        // Counts only update posts, since the log also holds other requests.
        return server.requestLog().stream().filter(r -> r.startsWith("POST " + UPDATE_PATH)).count();
    }

    private static String texts(View view) {
        // Each TextView adds its text and a space, so texts of separate views do not run together.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        // Walks the view tree depth first, gathering text in child order; a view that is neither
        // type adds nothing.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
