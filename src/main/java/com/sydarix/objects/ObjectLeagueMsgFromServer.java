package com.sydarix.objects;

import java.io.Serializable;

/**
 * Element of the league's message list; no member of it is read.
 */
public class ObjectLeagueMsgFromServer implements Serializable {

    private static final long serialVersionUID = 481619846L;

    public ObjectLeagueMsgFromServer() {
    }
}
