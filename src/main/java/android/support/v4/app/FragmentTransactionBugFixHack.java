/*
 * Sorts a fragment manager's list of added fragments in place by fragment index, then raises each
 * fragment's view in that sorted order, all while holding a lock on that same list.
 */
package android.support.v4.app;

import java.util.Collections;
import java.util.Comparator;

/**
 * Puts the fragments a FragmentManager has added back into the order they were first made active
 * (their index), and restacks their views in that order, so restored screens lie over the screens
 * opened before them. It sits in this package to reach FragmentManagerImpl's package-private list
 * of added fragments and Fragment's index and view.
 */
public class FragmentTransactionBugFixHack {

    /**
     * The argument must be the manager's own FragmentManagerImpl; any other FragmentManager
     * subclass fails the cast with a ClassCastException.
     */
    public static void reorderIndices(FragmentManager fragmentManager) {
        FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) fragmentManager;
        // Holding the list's monitor keeps the sort and the restacking together, so other code
        // that also locks on mAdded never sees a half-done order.
        synchronized (fragmentManagerImpl.mAdded) {
            Collections.sort(fragmentManagerImpl.mAdded, new Comparator<Fragment>() {
                @Override
                public int compare(Fragment first, Fragment second) {
                    // Integer.compare cannot overflow the way subtraction can; indices 5 and 2
                    // give a positive result, so the fragment with index 2 sorts first.
                    return Integer.compare(first.mIndex, second.mIndex);
                }
            });
            // Bringing each view to the front in index order leaves the newest fragment on top
            // of its container.
            for (Fragment fragment : fragmentManagerImpl.mAdded) {
                // Fragments that have no view yet are skipped, since there is nothing to restack.
                if (fragment.mView != null) {
                    fragment.mView.bringToFront();
                }
            }
        }
    }
}
