/*
 * Checks the rules the searches rest on, below the screens. The Database loads its data during the
 * first search and reads back each line's maps, routes and schedules. ScheduleData.createArray and
 * TripUtils.createArray turn HTML fields into titled time groups and street lists.
 * ScheduleFragment colours each group's times against the clock. The colour test moves the default
 * time zone so local time is noon, runs the view checks in showTimes, then restores the zone.
 */
package com.ralretix.manaus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.fragment.ProfileFragment;
import com.ralretix.manaus.fragment.ScheduleFragment;
import com.ralretix.manaus.model.DataOnibus;
import com.ralretix.manaus.model.ScheduleData;
import com.ralretix.manaus.util.ArrayUtils;
import com.ralretix.manaus.util.TripUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Rules the searches rest on: loading the data, parsing schedules and routes, colouring times. */
public class SearchRulesTest extends AppTestCase {

    @Test
    public void loaderBindsHtmlAsParametersSoRoutesMapsAndSchedulesReadBack() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        final List<Database.DatabaseOperation> done = new ArrayList<>();
        // The listener records every operation reported as done, so the assertion after the first
        // search shows that loading ran inside that search and reported exactly one INSERTING.
        database.addListener(new Database.DatabaseListener() {
            public void onProgressLoadingData(float percentageDone) { }
            public void onDone(Database.DatabaseOperation op) { done.add(op); }
        });
        DataOnibus line = database.searchItinerario("306");
        assertEquals(asList(Database.DatabaseOperation.INSERTING), done);
        // The map field reads back character for character, outer single quotes and double-quoted
        // attributes included, as the test name's parameter binding requires.
        assertEquals("'<p><iframe src=\"https://www.google.com/maps/d/embed?mid=ida306\" width=\"640\" height=\"480\"></iframe></p>'", line.getMapaIda());
        assertEquals(asList("Avenida Santos Dumont", "Avenida Torquato Tapajos", "Avenida Constantino Nery"), TripUtils.createArray(line.getRoteiroVolta()));
        assertEquals("Sabados, domingos e feriados", line.getScheduleData().get(1).getTitle());
        assertEquals(14, line.getScheduleData().get(0).getContent().size());

        assertNull(database.searchItinerario("640").getMapaIda());
        assertTrue(database.searchItinerario("999").getScheduleData().isEmpty());

        // The arguments are from-bairro then to-bairro; a pair that no line joins gives an empty
        // list, not null.
        assertEquals(asList("640"), database.searchBairro("Educandos", "Santa Etelvina"));
        assertEquals(asList(), database.searchBairro("Centro", "Santa Etelvina"));
        // Each comma-separated name is trimmed, and blank input gives an empty list rather than
        // one empty name.
        assertEquals(asList("120", "640"), ArrayUtils.splitBusesNameList(" 120 ,640 "));
        assertEquals(asList(), ArrayUtils.splitBusesNameList(" "));
    }

    @Test
    public void schedulesGroupTimesUnderTheLastTitleAndRoutesSplitOnBreaks() {
        // Bold text starts a group, whether it sits in a p or inside div and b. Times are pulled
        // out of each paragraph one by one, so "5:30 e 06:15" gives two times and "sem horario"
        // gives none. "5:30" stays unpadded.
        ArrayList<ScheduleData> groups = ScheduleData.createArray(
                "<p><strong>A</strong></p><p>5:30 e 06:15</p><p>sem horario</p><div><b><strong>B</strong></b></div><p>23:00</p>");
        assertEquals(2, groups.size());
        assertEquals(asList("5:30", "06:15"), groups.get(0).getContent());
        assertEquals(asList("23:00"), groups.get(1).getContent());
        // Times before any title form an untitled group; a title's later times elements add to it.
        groups = ScheduleData.createArray("<p>4:50</p><p><strong>A</strong></p><p>5:30</p><p>06:15</p>");
        assertEquals(2, groups.size());
        assertNull(groups.get(0).getTitle());
        assertEquals(asList("4:50"), groups.get(0).getContent());
        assertEquals(asList("5:30", "06:15"), groups.get(1).getContent());

        // The outer quotes are dropped and streets split at BR tags and paragraph ends. The &nbsp;
        // is trimmed from "Rua B", and the blank paragraph adds nothing.
        assertEquals(asList("Rua A", "Rua B", "Rua C"), TripUtils.createArray("'<p>Rua A<BR />Rua B&nbsp;</p><p> </p><p>Rua C</p>'"));
    }

    /** At noon 11:00 is past; 00:xx and 01:xx times count as tomorrow, so they are to come. Sizes are the dimens' at any density. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void eachGroupMarksPastTimesGreyItsFirstComingTimeRedAndLaterOnesGrey() {
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local hour 12: at 15:20 UTC it is -3, so the clock reads 12:20. It
        // ranges from +12 (00 UTC) to -11 (23 UTC), all valid offsets.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            showTimes();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void showTimes() {
        startContainer();
        container.showProfile("011");
        idle();
        DataOnibus data = new DataOnibus();
        // At noon: 11:00 is grey, 00:30 is red and 01:30 is grey-enabled. The second group's lone
        // 01:10 is red because each group picks its own first coming time.
        data.setScheduleData(new ArrayList<>(asList(group("11:00", "00:30", "01:30"), group("01:10"))));
        Bundle arguments = new Bundle();
        arguments.putSerializable("RouteScheduleArrayData", data);
        ScheduleFragment schedule = new ScheduleFragment();
        schedule.setArguments(arguments);
        ProfileFragment.self.replaceFragment(schedule, true);
        idle();

        // Child 1 holds the first group's title and child 2 its times; the second group's times
        // sit at child 5.
        ViewGroup rows = schedule.getView().findViewById(R.id.containerRouteSchedule);
        int grey = color(R.color.om_gray_disabled), red = color(R.color.om_red_accent), later = color(R.color.om_gray_enabled);
        assertEquals(asList(grey, red, later), colours((ViewGroup) rows.getChildAt(2)));
        assertEquals(asList(red), colours((ViewGroup) rows.getChildAt(5)));
        Resources resources = container.getResources();
        // Under xhdpi the dimens resolve to scaled pixels, so a match within 0.01 shows that the
        // title and time views take textSizeTiny and textSizeExtraTiny.
        assertEquals(resources.getDimension(R.dimen.textSizeTiny), ((TextView) rows.getChildAt(1)).getTextSize(), 0.01f);
        assertEquals(resources.getDimension(R.dimen.textSizeExtraTiny), ((TextView) ((ViewGroup) rows.getChildAt(2)).getChildAt(0)).getTextSize(), 0.01f);
    }

    private static ScheduleData group(String... times) {
        ScheduleData group = new ScheduleData();
        group.setTitle("T");
        group.setContent(new ArrayList<>(asList(times)));
        return group;
    }

    private static List<Integer> colours(ViewGroup times) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < times.getChildCount(); i++)
            colours.add(((TextView) times.getChildAt(i)).getCurrentTextColor());
        return colours;
    }
}
