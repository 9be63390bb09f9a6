/*
 * Base fragment whose onCreate creates the shared screenHelper, Gson and DurationFormatter that
 * subclasses use from onCreateView onward.
 */
package com.sydarix.spain.a.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydarix.spain.support.DurationFormatter;
import com.sydarix.spain.support.PushRegistry;
import com.google.gson.Gson;

public class Fragment_ParentSpain extends Fragment {
    protected Gson gson;
    protected DurationFormatter timeHelper;
    protected PushRegistry screenHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from getActivity(), which is available in onCreate because the fragment is already
        // attached.
        screenHelper = new PushRegistry(getActivity());
        gson = new Gson();
        timeHelper = new DurationFormatter();
    }
}
