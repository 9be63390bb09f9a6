/*
 * A stateless comparator, so one instance can serve every sort of competitions.
 */
package com.sydarix.spain.support;

import com.sydarix.objects.ObjectComepetition;

import java.util.Comparator;

/**
 * Sorts competitions by name, ignoring case.
 */
public class CompetitionNameComparator implements Comparator<ObjectComepetition> {

    @Override
    public int compare(ObjectComepetition a, ObjectComepetition b) {
        // A null name throws NullPointerException.
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
