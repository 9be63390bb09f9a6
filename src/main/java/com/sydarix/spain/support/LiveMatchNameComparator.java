package com.sydarix.spain.support;

import com.sydarix.objects.ObjectLiveMatch;

import java.util.Comparator;

/**
 * Sorts live matches by home team name, ignoring case.
 */
public class LiveMatchNameComparator implements Comparator<ObjectLiveMatch> {

    @Override
    public int compare(ObjectLiveMatch a, ObjectLiveMatch b) {
        return a.getT1NM().compareToIgnoreCase(b.getT1NM());
    }
}
