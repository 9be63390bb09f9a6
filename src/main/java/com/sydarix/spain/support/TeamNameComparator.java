/*
 * Orders teams alphabetically by name with a case-insensitive comparison, so "real norte" and
 * "Real Norte" tie.
 */
package com.sydarix.spain.support;

import com.sydarix.objects.ObjectTeam;

import java.util.Comparator;

/**
 * Sorts teams by name, ignoring case.
 */
public class TeamNameComparator implements Comparator<ObjectTeam> {

    @Override
    public int compare(ObjectTeam a, ObjectTeam b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
