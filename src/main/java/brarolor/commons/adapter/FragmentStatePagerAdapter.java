/*
 * Keeps pages in a position-keyed sparse array and makes the pager rebuild its pages each time one
 * is added or removed. mChanged is set only around the notifyDataSetChanged call in addFragment
 * and removeFragment, so during that pass getItemPosition reports every page as gone.
 * removeFragment also re-keys the survivors to consecutive positions so that getItem and getCount
 * stay in step.
 */
package brarolor.commons.adapter;

import brarolor.commons.activity.BaseFragment;
import brarolor.commons.utils.Log;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link android.support.v4.app.FragmentStatePagerAdapter}.
 */
public class FragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	private static final String TAG = FragmentStatePagerAdapter.class.getSimpleName();
	public final SparseArray<BaseFragment> mFragments = new SparseArray<BaseFragment>();
	/**
	 * True while addFragment or removeFragment is inside notifyDataSetChanged.
	 */
	private boolean mChanged;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public BaseFragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		BaseFragment fragment = mFragments.get(position);
		return fragment != null ? fragment.getTitle() : "";
	}

	@Override
	public int getItemPosition(Object object) {
		int returnValue = POSITION_NONE;
		if (object instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) object;
			int index = mFragments.indexOfValue(fragment);
			// A stored page keeps its place only outside an add or remove pass; during one, it
			// gets POSITION_NONE and is recreated.
			if (index >= 0 && !mChanged) {
				returnValue = POSITION_UNCHANGED;
			} else {
				// A page that is no longer stored also sets the flag here.
				mChanged = true;
			}
		}

		return returnValue;
	}

	public void addFragment(BaseFragment fragment) {
		// Keys run 0..n-1, so size() is the next free position: with three pages, the new page
		// goes at key 3.
		mFragments.put(mFragments.size(), fragment);
		mChanged = true;
		notifyDataSetChanged();
		mChanged = false;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void removeFragment(BaseFragment fragment) {
		// indexOfValue matches by identity, so a fragment that is not stored is simply logged and
		// ignored.
		int index = mFragments.indexOfValue(fragment);
		if (index < 0) {
			Log.d(TAG, "Can not remove fragment is not in stack.");
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mFragments.removeAt(index);
		} else {
			int key = mFragments.keyAt(index);
			mFragments.delete(key);
		}

		// Collects the remaining pages by key and skips null values before re-keying.
		Map<Integer, BaseFragment> map = new HashMap<Integer, BaseFragment>();

		int key;
		BaseFragment f;
		for (int i = 0; i < mFragments.size(); i++) {
			key = mFragments.keyAt(i);
			f = mFragments.get(key);
			if (f == null) {
				continue;
			}

			map.put(key, f);
		}
		List<Integer> keys = new ArrayList<Integer>();
		Collections.addAll(keys, map.keySet().toArray(new Integer[map.size()]));
		// Example: after removing key 1 from 0..3, the sorted keys 0, 2, 3 become positions 0, 1,
		// 2.
		Collections.sort(keys);

		// re-key the remaining fragments to consecutive positions
		mFragments.clear();
		int oldKey;
		for (int i = 0; i < keys.size(); i++) {
			oldKey = keys.get(i);
			f = map.get(oldKey);
			mFragments.put(i, f);
		}

		// Set before notifying so that the synchronous getItemPosition pass forces every page to
		// be rebuilt.
		mChanged = true;
		notifyDataSetChanged();
		mChanged = false;
	}
}
