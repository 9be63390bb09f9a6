/*
 * Orders RSS items by parsing each item's date string with an English day-name, day, month, year,
 * time and zone pattern, then comparing the millisecond times in reverse so that later dates come
 * first.
 */
package com.sydarix.spain.support;

import com.sydarix.objects.ObjectRssItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts RSS items newest first by their pubDate; items whose date can't be read go last.
 */
public class RssItemDateComparator implements Comparator<ObjectRssItem> {

    /**
     * One formatter is built per comparator and reused by every compare call.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

    @Override
    public int compare(ObjectRssItem a, ObjectRssItem b) {
        return Long.compare(time(b), time(a));
    }

    private long time(ObjectRssItem item) {
        try {
            return dateFormat.parse(item.getDate()).getTime();
        } catch (ParseException e) {
            // Long.MIN_VALUE is below every real time, so in this descending order unparseable or
            // missing dates sort after all readable ones.
            return Long.MIN_VALUE;
        } catch (NullPointerException e) {
            return Long.MIN_VALUE;
        }
    }
}
