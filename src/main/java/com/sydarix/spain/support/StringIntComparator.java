/*
 * Orders pairs by their integer count, largest first, by subtracting a's count from b's.
 */
package com.sydarix.spain.support;

import com.sydarix.objects.ObjectStringInt;

import java.util.Comparator;

/**
 * Sorts by count, largest first.
 */
public class StringIntComparator implements Comparator<ObjectStringInt> {

    @Override
    public int compare(ObjectStringInt a, ObjectStringInt b) {
        return b.getmInt() - a.getmInt();
    }
}
