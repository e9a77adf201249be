/*
 * Drives the screen below through events, based on its own page and scroll state. Any scroll that
 * starts posts ShowPrevEvent, and settling either posts HidePrevEvent or pops the fragment. Both
 * events are posted only while the owning fragment's tag names the top back-stack entry.
 * setFragment must be called before any page change, since every listener path reads fragment, and
 * closing makes the pop happen at most once.
 */
package com.drarotro.views.customs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.drarotro.events.HidePrevEvent;
import com.drarotro.events.ShowPrevEvent;

import de.greenrobot.event.EventBus;

/**
 * Pager of a slide screen whose page 0 is an empty back page. While the pages move, the screen
 * below is shown; when the pager comes to rest on page 0 the owning fragment is popped from the
 * back stack, and on any other page the screen below is hidden again.
 */
public class MyViewPager extends ViewPager {

    private Fragment fragment;
    /**
     * Holds the last state the listener saw, starting idle, so onPageSelected can tell a settled
     * jump from a swipe.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean closing = false;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A jump without scrolling (pager not laid out yet) reaches no idle state change.
                if (position == 0 && scrollState == SCROLL_STATE_IDLE) {
                    closeFragment();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // Both dragging and settling reveal the screen below before the page actually
                // moves.
                if (state != SCROLL_STATE_IDLE) {
                    showPrev();
                } else {
                    if (getCurrentItem() == 0) {
                        closeFragment();
                    } else if (isFragmentOnTop()) {
                        EventBus.getDefault().post(new HidePrevEvent());
                    }
                }
            }
        });
    }

    /**
     * The fragment this pager belongs to; it is the one popped when page 0 is reached.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Slides back to page 0, uncovering the screen below; the fragment is popped once the pager
     * is there.
     */
    public void doBack() {
        showPrev();
        // The move is animated, so the scroll states run and the idle state on page 0 calls
        // closeFragment.
        setCurrentItem(0, true);
    }

    private void showPrev() {
        if (isFragmentOnTop()) {
            EventBus.getDefault().post(new ShowPrevEvent());
        }
    }

    private boolean isFragmentOnTop() {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return false;
        }
        int count = fragmentManager.getBackStackEntryCount();
        // Compares the fragment's tag with the name of the top entry, so the fragment must be
        // added to the back stack under its own tag.
        return count > 0 && fragment.getTag() != null
                && fragment.getTag().equals(fragmentManager.getBackStackEntryAt(count - 1).getName());
    }

    private void closeFragment() {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // Popping is not allowed once the state is saved; the screen then stays on its back page.
        if (!closing && fragmentManager != null && !fragmentManager.isStateSaved()) {
            closing = true;
            // ShowPrevEvent is posted while this fragment is still on top, because after the pop
            // isFragmentOnTop could no longer pass.
            showPrev();
            fragmentManager.popBackStack(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
