package com.drarotro.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FragmentManagerHelper {

	private static final int FRAME_ID = 7256453;

	private static final String TAG = "BackStackModify";

	public static void removeBackStackFragment(FragmentManager fm, Fragment fragmentToRemove) {
		// Reads the manager's private back stack list by reflection; this is the live list, so
		// every later removal changes the manager's own state.
		List<BackStackEntry> backStack = (ArrayList<BackStackEntry>) getValueFromField(null, fm, "mBackStack");
		
		final String indexFrToRemove = fragmentToRemove.getTag();
		Logger.log("gtauadd indexFrToRemove="+indexFrToRemove);
		// With at most one entry there is nothing to search by tag, so the only entry, if any,
		// goes through the single-entry path.
		if(backStack == null || backStack.size() <=1 ){
			if(backStack != null && backStack.size() !=0 ) {
				removeBackStackEntry(fm,  backStack, 0);
			}
		}else {
			int backStackSize = backStack.size();
			for (int i = 0; backStack != null && i < backStackSize; i++) {
				BackStackEntry entry = backStack.get(i);
				Logger.log("gtauadd BackStackEntry name ="+entry.getName());
				// Entries are matched by name against the fragment's tag, so the fragment must
				// have been added to the back stack under its own tag; the first match wins and
				// the method returns.
				if(entry.getName().equals(indexFrToRemove)){
					// The entry's private index is passed on rather than the loop position i, so
					// the two can differ.
					int bsrIndex = (Integer) getValueFromField(null, entry, "mIndex");
					Logger.log("gtauadd bsrIndex="+bsrIndex);
					removeBackStackEntry(fm, backStack, bsrIndex);
					return;
				}
			}
		}
	}

	public static void removeBackStackEntry(FragmentManager fm, List<BackStackEntry> backStack, int index) {
		// When the target is the top entry, a plain pop does the work and no reflection is
		// needed.
		if (backStack.size() - 1 == index) {
			fm.popBackStack();
			return;
		}
		if (backStack.size() <= index || index < 0 ) {
			return;
		}

		synchronized (fm) {
			List<Fragment> mActive = (List<Fragment>) fm.getFragments();
			// The index is used for both the active fragment list and the back stack, so it must
			// be valid in both.
			if (index < 0 || index >= mActive.size() || mActive.get(index) == null) {
				return;
			}
			// shift the fragment and entry indexes from the removed position
			// onwards down by one
			int backStackSize = backStack.size();
			for (int i = index; i < backStackSize; i++) {
				// Shifting down by one runs from the removed position itself, so the removed entry
				// gets index - 1 too, e.g. removing 2 from five entries renumbers 2,3,4 to 1,2,3.
				int newIndex = i - 1;
				Fragment tmpFr = mActive.get(i);
				BackStackEntry tmpBse = backStack.get(i);
				if (tmpFr != null) {
					setValueToField(Fragment.class, mActive.get(i), "mIndex", newIndex);
					if (tmpBse != null) {
						setValueToField(null, backStack.get(i), "mIndex", newIndex);
					} else {
						Log.d(TAG, "BackStackEntry for index " + i + " is null");
					}
				} else {
					Log.d(TAG, "Fragment for index " + i + " is null");
				}
			}

			// Will store current position of backstack record and fragment
			int removedIndex = index;

			// remove the backstackrecord
			BackStackEntry removedBSR = backStack.remove(removedIndex);

			// So for this backstack record we need to get the field...
			Object removedHead = getValueFromField(null, removedBSR, "mHead");
			// and then the 'removed' object of that op
			Object removedOpRemovedFragment = getValueFromField(null, removedHead, "removed");
			// Take the fields removed object and move into the removed fragment
			// stuff of the next backstack entry at the same position as the
			// removed one
			Object nextOpHead = getValueFromField(null, backStack.get(removedIndex), "mHead");
			// backStack.get(removedIndex) now holds the entry that followed the removed one, so
			// its head and tail ops take over the removed fragments list; removing the last entry
			// never gets here because that case pops above.
			setValueToField(null, nextOpHead, "removed", removedOpRemovedFragment);
			// Same for the tail op
			Object nextOpTail = getValueFromField(null, backStack.get(removedIndex), "mTail");
			setValueToField(null, nextOpTail, "removed", removedOpRemovedFragment);
			Log.i(TAG, "Fragments 'removed' list set to next backstack record");

			// the fragment at the removed position in the active list
			Fragment removedFragment = mActive.get(removedIndex);

			try {
				// Destroy the removed fragment
				Method performDestory = Fragment.class.getDeclaredMethod("performDestroy");
				performDestory.setAccessible(true);
				performDestory.invoke(removedFragment);
				Log.i(TAG, "Invoked performDestory on fragment");

				List<Integer> mAvailBackStackIndices = (List<Integer>) getValueFromField(fm.getClass(), fm, "mAvailBackStackIndices");

				List<BackStackEntry> mBackStackIndices = (List<BackStackEntry>) getValueFromField(fm.getClass(), fm, "mBackStackIndices");

				// Default slot is the last position of the index list; a free slot from the reuse
				// list takes priority, kept one below the freed value and capped at the list end.
				int insertIndex = mBackStackIndices.size() - 1;
				if (mAvailBackStackIndices != null && mAvailBackStackIndices.size() > 0) {
					insertIndex = mAvailBackStackIndices.get(mAvailBackStackIndices.size() - 1);
					insertIndex = Math.min(mBackStackIndices.size() - 1, insertIndex - 1);
				} else if (mBackStackIndices.size() < mActive.size()) {
					insertIndex = mBackStackIndices.size() - 1;
				}

				// The fragment is moved to insertIndex before the back stack record, so both lists
				// stay aligned at the same slot.
				mActive.remove(removedIndex);
				mActive.add(insertIndex, removedFragment);
				setValueToField(Fragment.class, removedFragment, "mIndex", insertIndex);
				Log.i(TAG, "Moved the fragment to the back of the list");

				removedFragment.onDetach();

				mBackStackIndices.remove(removedIndex);
				mBackStackIndices.add(insertIndex, removedBSR);
				Log.i(TAG, "Moved the backstack record to the back of the list");

				// Put the fragment's index back onto the free list so it can be
				// used again
				Method freeBackStackIndex = fm.getClass().getDeclaredMethod("freeBackStackIndex", int.class);
				freeBackStackIndex.setAccessible(true);
				// Hands the slot back to the manager's free list so a later transaction can reuse
				// it.
				freeBackStackIndex.invoke(fm, insertIndex);
				Log.i(TAG, "Freed backstack index");

				// Re-add the fragment so it can be removed
				setValueToField(Fragment.class, removedFragment, "mAdded", true);

				Method detachFragment = fm.getClass().getDeclaredMethod("detachFragment", Fragment.class, int.class, int.class);
				// setAccessible is not called here, so this call depends on detachFragment already
				// being reachable.
				detachFragment.invoke(fm, removedFragment, 0, 0);
				Log.i(TAG, "Fragment detached");

				// Get rid of the fragment
				Method performDestroy = fm.getClass().getDeclaredMethod("makeInactive", Fragment.class);
				performDestroy.setAccessible(true);
				performDestroy.invoke(fm, removedFragment);
				Log.i(TAG, "Fragment made inactive");

				// Null it all off for VM
				setValueToField(Fragment.class, removedFragment, "mActivity", null);
				setValueToField(Fragment.class, removedFragment, "mFragmentManager", null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null clazz means the field is looked up on the object's own class; inherited fields need
	 * the declaring class passed in.
	 */
	public static void setValueToField(Class<?> clazz, Object fieldObject, String fieldName, Object value) {
		Class c;
		if (clazz == null) {
			c = fieldObject.getClass();
		} else {
			c = clazz;
		}
		try {
			Field field = c.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(fieldObject, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the object is null or the field cannot be read, so callers must check
	 * before casting or unboxing.
	 */
	public static Object getValueFromField(Class<?> clazz, Object fieldObject, String fieldName) {
		Object o = null;
		if (fieldObject != null) {
			Class c;
			if (clazz == null) {
				c = fieldObject.getClass();
			} else {
				c = clazz;
			}
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				o = field.get(fieldObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return o;
	}
}
