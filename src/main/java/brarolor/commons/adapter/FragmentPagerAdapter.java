package brarolor.commons.adapter;

import brarolor.commons.activity.BaseFragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

/**
 * PagerAdapter which can add/remove child fragments in runtime.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private static final String TAG = FragmentPagerAdapter.class.getSimpleName();
	/**
	 * Keys are page positions, and addFragment appends at key size(). removeFragment renumbers
	 * the pages after the removed one to keep the keys consecutive.
	 */
	public final SparseArray<BaseFragment> mFragments = new SparseArray<BaseFragment>();

	public FragmentPagerAdapter(FragmentManager fm) {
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

	/**
	 * A page's own id, not its position, names its fragment's tag, so a page that moves up after
	 * a removal is not mistaken for the removed one.
	 */
	@Override
	public long getItemId(int position) {
		return mFragments.get(position).hashCode();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		BaseFragment fragment = mFragments.get(position);
		return fragment != null ? fragment.getTitle() : "";
	}

	@Override
	public int getItemPosition(Object object) {
		if (object instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) object;
			int index = mFragments.indexOfValue(fragment);
			if (index >= 0) {
				return index;
			}
		}

		return POSITION_NONE;
	}

	public void addFragment(BaseFragment fragment) {
		mFragments.put(mFragments.size(), fragment);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void removeFragment(BaseFragment fragment) {
		int index = mFragments.indexOfValue(fragment);
		if (index < 0) {
			return;
		}

		// removeAt needs API 11. Older versions reach the same entry through keyAt and delete.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mFragments.removeAt(index);
		} else {
			int key = mFragments.keyAt(index);
			mFragments.delete(key);
		}
		for (int i = index; i < mFragments.size(); i++) {
			BaseFragment next = mFragments.valueAt(i);
			mFragments.delete(mFragments.keyAt(i));
			mFragments.put(i, next);
		}
	}
}
