/*
 * Sets the root view clickable once it is created. Subclasses that override onViewCreated must
 * call super, as CriteriasFragment does, for this to take effect.
 */
package com.drarotro.views.customs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the full-screen fragments. They are added over the screens below them, so the root view
 * takes every touch that reaches it and nothing falls through to the fragment underneath.
 */
public class MyFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
    }
}
