package com.sydarix.spain.support;

/**
 * Turns an age in milliseconds into text such as "5 minutes"; callers append " ago".
 */
public class DurationFormatter {

    public DurationFormatter() {
    }

    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds < 60) {
            return plural(seconds, "second");
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return plural(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return plural(hours, "hour");
        }
        return plural(hours / 24, "day");
    }

    /**
     * Whole years, e.g. "25 years"; the number is the first word.
     */
    public static String formatYears(long millis) {
        return plural((long) (millis / (365.2425 * 24 * 60 * 60 * 1000)), "year");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }
}
