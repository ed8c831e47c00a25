/*
 * Drives each search mode through the real screens. A line number typed and searched opens that
 * line's profile with its schedule, routes and maps. A bairro pair, a place from the list or a
 * typed street fills the SearchResultsFragment hexagon grid, and tapping a hexagon opens that
 * line's profile. Each test gets past the tutorial, presses a mode button, acts on that mode's
 * input and calls idle before reading views. Helpers read the grid back as a sorted list, check
 * time colours against the wall clock and time spacing, and read route rows from the profile's
 * list.
 */
package com.ralretix.manaus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralretix.manaus.component.Hexagon;
import com.ralretix.manaus.fragment.ProfileFragment;
import com.ralretix.manaus.model.Bairro;
import com.ralretix.manaus.fragment.SearchBairroFragment;
import com.ralretix.manaus.fragment.SearchResultsFragment;
import com.ralretix.manaus.service.Storage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The four searches (line, bairro, place, street), their result grid and the line's profile. */
public class SearchesTest extends AppTestCase {

    /**
     * Runs before every test here; three of the tests pick values through Spinner.setSelection.
     */
    @Before
    public void realSpinner() { useRealSpinnerSelection(); }

    @Test
    public void lineSearchShowsScheduleRoutesAndMaps() {
        startPastTutorial();
        chooseMode(R.id.itinerarioBtn);
        EditText field = container.findViewById(R.id.searchModeItinerarioAvenida);
        field.setText("011");
        // IME_ACTION_SEARCH stands for the keyboard's search key, which starts the line search
        // without any button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        assertTrue(container.getCurrentFragment() instanceof ProfileFragment);
        View profile = ProfileFragment.self.getView();
        ViewGroup schedule = profile.findViewById(R.id.containerRouteSchedule);
        assertTrue(schedule.isShown());
        assertEquals("Saidas do Centro", text(schedule.getChildAt(1)));
        assertEquals("Saidas da Cidade Nova", text(schedule.getChildAt(4)));
        // Both groups are coloured against the current minute, while the spacing check below
        // covers only the first group.
        assertTimeColours((ViewGroup) schedule.getChildAt(2));
        assertTimeColours((ViewGroup) schedule.getChildAt(5));
        assertTimesApart((ViewGroup) schedule.getChildAt(2));

        View going = profile.findViewById(R.id.goingTripBtn), returning = profile.findViewById(R.id.returningTripBtn);
        // Going and returning act as a toggle: clicking one deselects the other. Rows 0 and 3
        // trade places between the two directions.
        going.performClick();
        idle();
        assertEquals(asList("Avenida Eduardo Ribeiro", "Avenida Max Teixeira"), asList(row(0), row(3)));
        assertTrue(going.isSelected());
        returning.performClick();
        idle();
        assertEquals(asList("Avenida Max Teixeira", "Avenida Eduardo Ribeiro"), asList(row(0), row(3)));
        assertEquals(asList(false, true), asList(going.isSelected(), returning.isSelected()));

        // The schedule button moves the profile to its routes and maps view, where the return-map
        // button loads the WebView.
        profile.findViewById(R.id.routesScheduleBtn).performClick();
        idle();
        profile.findViewById(R.id.mapaVoltaBtn).performClick();
        idle();
        // The stored map field comes back with outer single quotes (see SearchRulesTest), yet the
        // loaded page carries only the p and iframe inside body, wrapped in a zero-margin style.
        String html = shadowOf((WebView) profile.findViewById(R.id.webViewGoingReturningMap)).getLastLoadData().data;
        assertTrue(html, html.startsWith("<html><head><style>body{margin:0;"));
        assertTrue(html, html.endsWith("<body><p><iframe src=\"https://www.google.com/maps/d/embed?mid=volta011\" width=\"640\" height=\"480\"></iframe></p></body></html>"));
        assertEquals("Mapa de Volta", text(profile.findViewById(R.id.textHeader)));
    }

    /** On a dense screen too, line numbers and the remove mark take their dimens' sizes. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bairroSearchShowsTheLinesBetweenThePairAndRemembersIt() {
        startPastTutorial();
        chooseMode(R.id.bairroBtn);
        assertTrue(isVisible(R.id.containerSearchModeBairro));

        SearchBairroFragment box = openBairroBox();
        Spinner from = box.getView().findViewById(R.id.searchModeBairroDe);
        Spinner to = box.getView().findViewById(R.id.searchModeBairroPara);
        // The six-item spinner starts with Cachoeirinha; as the labels below show, positions 1 and
        // 2 are Centro and Cidade Nova and position 4 is Novo Aleixo.
        assertEquals(6, from.getCount());
        assertEquals("Cachoeirinha", ((Bairro) from.getItemAtPosition(0)).getNmBairro());
        from.setSelection(1);
        to.setSelection(2);
        box.getView().findViewById(R.id.okBtn).performClick();
        idle();

        // ADD and REMOVE sort after the line numbers because digits order before capital letters
        // in String comparison.
        assertEquals(asList("011", "120", "306", "ADD", "REMOVE"), grid());
        // The REMOVE mark uses textSizeLarge; every other hexagon, ADD included, uses
        // textSizeMicro, checked at xhdpi scale.
        for (Hexagon hexagon : hexagons(SearchResultsFragment.self.getView()))
            assertEquals(container.getResources().getDimension(hexagon.getType() == Hexagon.HexagonType.REMOVE ? R.dimen.textSizeLarge : R.dimen.textSizeMicro),
                        ((TextView) hexagon.findViewWithTag("CONTENT")).getTextSize(), 0.01f);
        assertTrue(Storage.getInstance(container).getBooleanFromStorage("alreadyShowAddRemoveTip"));
        // The count covers lines only, so it reads 3 while the grid shows five hexagons.
        assertEquals("3", text(R.id.quantitySearchResultsLabel));
        assertEquals("De: Centro", text(R.id.fromBairroLabel));
        assertEquals("Para: Cidade Nova", text(R.id.toBairroLabel));

        // Reopened, the box shows the last pair; a pair no line joins gives an empty grid.
        box = openBairroBox();
        from = box.getView().findViewById(R.id.searchModeBairroDe);
        to = box.getView().findViewById(R.id.searchModeBairroPara);
        assertEquals(asList(1, 2), asList(from.getSelectedItemPosition(), to.getSelectedItemPosition()));
        to.setSelection(4);
        box.getView().findViewById(R.id.okBtn).performClick();
        idle();
        // Even with no line found, the bairro grid keeps its ADD and REMOVE hexagons, unlike the
        // empty street search below.
        assertEquals("0", text(R.id.quantitySearchResultsLabel));
        assertEquals(asList("ADD", "REMOVE"), grid());
        assertEquals("Para: Novo Aleixo", text(R.id.toBairroLabel));
    }

    @Test
    public void placeSearchListsThePlacesSortedAndShowsTheChosenOnesLines() {
        startPastTutorial();
        chooseMode(R.id.lugarBtn);
        Spinner places = container.findViewById(R.id.searchModeLugar);
        // Position 0 holds the "Lista de Lugares" prompt, so the five places sit at 1 to 5.
        assertTrue(places.isShown() && places.getCount() == 6);
        assertEquals(asList("Lista de Lugares", "Aeroporto Eduardo Gomes", "Anunciante Loja", "Teatro Amazonas"), asList(
                places.getItemAtPosition(0), places.getItemAtPosition(1), places.getItemAtPosition(3), places.getItemAtPosition(5)));

        // Selecting an item runs the place search at once, with no confirm button.
        places.setSelection(5);
        idle();
        assertEquals(asList("011", "120", "306"), grid());
        assertEquals("Teatro Amazonas", text(R.id.placeNameSearchLabel));
        assertEquals("3", text(R.id.quantitySearchResultsLabel));
    }

    @Test
    public void streetSearchShowsTheLinesUsingTheStreet() {
        startPastTutorial();
        chooseMode(R.id.avenidaBtn);
        EditText field = container.findViewById(R.id.searchModeItinerarioAvenida);

        searchByIcon(field, "Rua Sem Onibus");
        // A street used by no line gives count 0 and a grid with no hexagons at all, not even ADD
        // or REMOVE.
        assertEquals("0", text(R.id.quantitySearchResultsLabel));
        assertEquals(asList(), grid());

        searchByIcon(field, "djalma");
        assertEquals(asList("120", "640"), grid());
        assertEquals("2", text(R.id.quantitySearchResultsLabel));
        // The label repeats the text exactly as typed, lower case included.
        assertEquals("djalma", text(R.id.placeNameSearchLabel));
    }

    @Test
    public void tappingAHexagonOpensThatLinesProfile() {
        startPastTutorial();
        chooseMode(R.id.lugarBtn);
        ((Spinner) container.findViewById(R.id.searchModeLugar)).setSelection(4);
        idle();
        assertEquals(asList("120", "640"), grid());

        clickHexagon("640");
        assertTrue(container.getCurrentFragment() instanceof ProfileFragment);
        View profile = ProfileFragment.self.getView();
        assertEquals("640", text(profile.findViewById(R.id.leftText)));
        ViewGroup schedule = profile.findViewById(R.id.containerRouteSchedule);
        assertEquals("Saidas de Santa Etelvina", text(schedule.getChildAt(1)));

        // Line 640 has no map: the map screen says so instead of loading one.
        profile.findViewById(R.id.mapaIdaBtn).performClick();
        idle();
        assertTrue(profile.findViewById(R.id.emptyMapMessage).isShown());
        // A null last-load record means the WebView was never asked to load anything.
        assertNull(shadowOf((WebView) profile.findViewById(R.id.webViewGoingReturningMap)).getLastLoadData());
    }

    // ---- helpers ----

    /** Types a street and taps the field's right-hand icon. */
    private void searchByIcon(EditText field, String text) {
        field.setText(text);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Only an
        // ACTION_UP is sent, with no ACTION_DOWN first. x = getRight() - 2 and y = 5 put it near
        // the field's right edge, where the icon sits.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight() - 2, 5, 0));
        idle();
    }

    /** Sorted texts of enabled hexagons and types of add/remove ones. */
    private List<String> grid() {
        List<String> shown = new ArrayList<>();
        // Hexagons that are DISABLED or have no type add nothing. ADD and REMOVE add their type
        // name, so they can be compared with line numbers in one list.
        for (Hexagon hexagon : hexagons(SearchResultsFragment.self.getView()))
            if (hexagon.getType() == Hexagon.HexagonType.ENABLED)
                shown.add(hexagon.getText());
            else if (hexagon.getType() != Hexagon.HexagonType.DISABLED && hexagon.getType() != null)
                shown.add(hexagon.getType().name());
        Collections.sort(shown);
        return shown;
    }

    /** Past times grey, the next red, later ones grey-enabled. */
    private void assertTimeColours(ViewGroup times) {
        // The clock is read once, so every time in the group is judged against the same "HH:mm"
        // minute. Zero-padded strings compare in clock order.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int red = color(R.color.om_red_accent), grey = color(R.color.om_gray_disabled), later = color(R.color.om_gray_enabled);
        boolean nextSeen = false;
        for (int i = 0; i < times.getChildCount(); i++) {
            TextView time = (TextView) times.getChildAt(i);
            // A time equal to the current minute counts as past.
            boolean past = time.getText().toString().compareTo(now) <= 0;
            // nextSeen turns true at the first time still to come. With now "12:00", times 11:00,
            // 12:30 and 13:00 expect grey, red and grey-enabled.
            int expected = past ? grey : nextSeen ? later : red;
            nextSeen |= !past;
            assertEquals(time.getText().toString(), expected, time.getCurrentTextColor());
        }
    }

    /** Neighbouring times, in a row or from row to row, don't touch. */
    private static void assertTimesApart(ViewGroup times) {
        for (int i = 1; i < times.getChildCount(); i++) {
            View before = times.getChildAt(i - 1), time = times.getChildAt(i);
            // Views with the same top share a row, so the next must start strictly right of the
            // previous one's right edge. Otherwise it must start strictly below its bottom. The
            // failure message is the time's text.
            assertTrue(text(time), time.getTop() == before.getTop()
                    ? time.getLeft() > before.getRight() : time.getTop() > before.getBottom());
        }
    }

    private static String row(int i) {
        // Reads the adapter's item rather than a row view, so rows not laid out on screen can be
        // checked too.
        return (String) ((ListView) ProfileFragment.self.getView().findViewById(R.id.listViewGoingReturnTrip)).getAdapter().getItem(i);
    }
}
