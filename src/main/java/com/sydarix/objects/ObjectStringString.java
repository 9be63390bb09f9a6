package com.sydarix.objects;

import java.io.Serializable;

/**
 * Element of the league's twitter/news/youtube lists; no member of it is read.
 */
public class ObjectStringString implements Serializable {

    private static final long serialVersionUID = 481619845L;

    public ObjectStringString() {
    }
}
