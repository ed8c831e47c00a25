package com.ralretix.manaus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * Class that abstract date and time manipulation.
 */
public class DateUtils {

    /**
     * Generate a list with two digits times and status from the time has passed.
     *
     * @param data List of times.
     */
    public static List<TimeWithStatus> generateTimeWithStatusList(List<String> data) {
        List<TimeWithStatus> timeWithStatusList = new ArrayList<>();

        Date dateNow = new Date();
        Date date;
        TimeStatus state = null;
        TimeWithStatus timeWithStatus;

        boolean firstNextTime = false;

        for (String time : data) {
            date = createTime(time);
            // A time equal to now counts as upcoming, and only the first upcoming entry gets NOW.
            // Example at 14:10 with 13:50, 14:30, 15:00: DISABLED, NOW, ENABLED. Entries are
            // judged in list order, so the input is expected to be sorted.
            if (date.compareTo(dateNow) < 0) {
                state = TimeStatus.DISABLED;
            } else if (date.compareTo(dateNow) >= 0) {
                if (!firstNextTime) {
                    state = TimeStatus.NOW;
                } else {
                    state = TimeStatus.ENABLED;
                }
                firstNextTime = true;
            }
            timeWithStatus = new TimeWithStatus(date, state);
            timeWithStatusList.add(timeWithStatus);
        }

        return timeWithStatusList;
    }

    /**
     * Builds today's date at the given time (HH:mm).
     * Times in the midnight and 1 AM hours are moved to the next day.
     */
    public static Date createTime(String time) {
        Date date = new Date();

        String defaultPattern = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat timeParser = new SimpleDateFormat(defaultPattern, Locale.getDefault());

        try {

            String datePattern = "dd/MM/yyyy";

            // Only the dd/MM/yyyy part before the space is kept. The given HH:mm is then appended
            // with ":00" seconds to match the parser pattern.
            String dateString = DateFormatUtils.format(date, datePattern + " kk:mm:ss").split(" ")[0];
            String dateTimeFound = dateString + " " + time + ":00";
            date = timeParser.parse(dateTimeFound);

            String twoDigitHour = DateFormatUtils.format(date, "kk"); // Format time to always has two digits.

            // kk gives 01 through 24, so the midnight hour shows as "24". It and "01:xx" become
            // tomorrow, e.g. "01:30" parses to today and then one day is added.
            if (twoDigitHour.equals("24") || twoDigitHour.equals("01")) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, 1);
                date = c.getTime();
            }

        } catch (ParseException ignored) {
        }
        return date;
    }

    public enum TimeStatus {
        ENABLED, DISABLED, NOW
    }

    public static class TimeWithStatus {
        private String date;
        private TimeStatus timeStatus;

        public TimeWithStatus(Date date, TimeStatus timeStatus) {
            this.date = formatTwoDigits(date);
            this.timeStatus = timeStatus;
        }

        /**
         * Always five characters, e.g. 9:05 becomes "09:05".
         */
        public String formatTwoDigits(Date date) {
            // kk used to format hours with two tokens.
            return DateFormatUtils.format(date, "kk:mm");
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public TimeStatus getTimeStatus() {
            return timeStatus;
        }

        public void setTimeStatus(TimeStatus timeStatus) {
            this.timeStatus = timeStatus;
        }
    }

}
