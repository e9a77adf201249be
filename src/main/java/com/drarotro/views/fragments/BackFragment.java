/*
 * Returns a bare View with no background or content, so the page draws nothing and whatever lies
 * beneath the pager stays visible.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty, transparent page 0 of the slide pagers: swiping onto it uncovers the screen below, and
 * the pager then closes its screen.
 */
public class BackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }
}
