/*
 * A two-page adapter that shows pieces of an existing layout as pager pages instead of inflating
 * new views. instantiateItem finds the field for a position inside rootView, climbs to the child
 * of the pager that holds it, and moves the field into the pager if it is outside it. destroyItem
 * does nothing, so every page stays attached after its first instantiation.
 */
package com.drarotro.views.fragments;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.drarotro.R;

/**
 * Two static pages of the move-criteria screen, both part of its layout: page 0 holds the spinner
 * of existing feeds, page 1 the name field of a new feed. The pages are never destroyed.
 */
public class MoveCriteriaToQueryAdapter extends PagerAdapter {

    /**
     * The inflated screen layout that both fields are looked up in; it also bounds the upward
     * search in instantiateItem.
     */
    private final View rootView;

    public MoveCriteriaToQueryAdapter(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return rootView.getContext().getString(R.string.move_criteria_tab_existing);
        }
        return rootView.getContext().getString(R.string.move_criteria_tab_new);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View field;
        if (position == 0) {
            field = rootView.findViewById(R.id.moveCriteriaFeeds);
        } else {
            field = rootView.findViewById(R.id.moveCriteriaNewFeedName);
        }
        // The page is the pager child that holds the field, either the field itself or its
        // wrapper; a field placed outside the pager is moved into it.
        View page = field;
        ViewParent parent = page.getParent();
        // The walk stops at the pager, at rootView, or at a parent that is not a View. For a field
        // wrapped in a layout that is a direct child of the pager, the wrapper is returned.
        while (parent != container && parent instanceof View && parent != rootView) {
            page = (View) parent;
            parent = page.getParent();
        }
        // Only the field is moved, not any wrapper above it. On a second call for the same
        // position, the field is already in the pager, so this branch is skipped.
        if (parent != container) {
            ((ViewGroup) field.getParent()).removeView(field);
            container.addView(field);
            page = field;
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pages belong to the layout and stay in the pager.
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }
}
