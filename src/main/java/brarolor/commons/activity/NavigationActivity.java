package brarolor.commons.activity;

import brarolor.commons.R;
import brarolor.commons.utils.Log;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * mChildFragments mirrors the fragment back stack, with the last element on top.
 */
public class NavigationActivity extends ActionBarActivity {

	private final static String TAG = "NavigationActivity";

	protected ViewGroup mHeaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRootLayout());

		mHeaderView = (ViewGroup) findViewById(R.id.NavigationFragment_HeaderView);

		final FragmentManager fragmentManager = getSupportFragmentManager();

		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// When the back stack changes, every other BaseFragment gets onInActive and the
				// top one gets onActive. instanceof is false for null slots in getFragments.
				NavigationActivity.this.supportInvalidateOptionsMenu();
				BaseFragment fragment = getCurrentFragment();
				if (fragment != null) {
					List<Fragment> fragments = fragmentManager.getFragments();
					// The support library's list is null until the first fragment is added.
					if (fragments != null)
					for (Fragment f : fragments) {
						if (f != fragment && (f instanceof BaseFragment)) {
							((BaseFragment) f).onInActive();
						}
					}

					fragment.onActive();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getActivityTitle() {
		String title = null;
		BaseFragment fragment = getCurrentFragment();
		if (fragment != null) {
			title = fragment.getTitle();
		}

		if (title == null) {
			// The activity title is the fallback when the top fragment gives none or the stack is
			// empty.
			title = getTitle().toString();
		}
		return title;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up pops the top fragment only when another one is below it; otherwise the
				// activity finishes.
				if (mChildFragments.size() > 1) {
					BaseFragment fragment = getCurrentFragment();
					popFragment(fragment);
				}
				else {
					finishActivity();
				}
				break;

			default:
				BaseFragment fragment = getCurrentFragment();
				if (fragment != null && fragment.handleMenuItemSelected(item)) {
					Log.d(TAG, "Handled menu action.");
				}
				else {
					ret = super.onOptionsItemSelected(item);
				}
				break;
		}
		return ret;
	}

	@Override
	public void configureTopBar() {
		Log.d(TAG, "configure top navigation bar");
		this.configureHomeButton();

		BaseFragment fragment = getCurrentFragment();
		// The menu may not exist yet, and then only the home button is configured.
		if (mContextMenu != null && fragment != null) {
			fragment.configureMenuOptions(mContextMenu);
		}
	}

	@Override
	public void configureHomeButton() {
		super.configureHomeButton();

		if (mActionBar != null) {
			// The up affordance is shown only when there is something to pop.
			mActionBar.setHomeButtonEnabled(mChildFragments.size() > 1);
			mActionBar.setDisplayHomeAsUpEnabled(mChildFragments.size() > 1);

			mActionBar.setTitle(this.getActivityTitle());
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		BaseFragment fragment = getCurrentFragment();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is always consumed: it pops while more than one fragment remains, otherwise
				// it finishes.
				if (mChildFragments.size() > 1 && fragment != null) {
					popFragment(fragment);
				}
				else {
					finishActivity();
				}
				break;

			default:
				// Other keys go to the top fragment and report false when the stack is empty.
				ret = fragment != null ? fragment.handleKeyUp(keyCode, event) : false;
				break;
		}

		return ret;
	}

	@Override
	public BaseFragment getCurrentFragment() {
		// Returns null on an empty stack.
		return mChildFragments.size() == 0 ? null : mChildFragments.get(mChildFragments.size() - 1);
	}

	public BaseFragment getFirstFragment() {
		return mChildFragments.size() == 0 ? null : mChildFragments.get(0);
	}

	/*
	 * SUB-CLASS CAN OVERRIDE THIS FUNCTION TO SPECIFY YOUR FAVORITE LAYOUT FOR ROOT VIEW
	 */
	protected int getRootLayout() {
		return R.layout.navigation_layout;
	}

	/**
	 * Push a sub fragment to navigation stack. The caller fragment will invoked
	 * onInActive and the new top sub-fragment will be invoked onActive.
	 * The transition of pushed fragment will be animated.
	 */
	@Override
	public void pushFragment(BaseFragment fragment) {
		pushFragment(fragment, true);
	}

	/**
	 * Push a sub fragment to navigation stack. The caller fragment will invoked
	 * onInActive and the new top sub-fragment will be invoked onActive.
	 *
	 * @param animated True if you want the transition of pushed fragment to be
	 *                 animated.
	 */
	@Override
	public synchronized void pushFragment(final BaseFragment fragment, boolean animated) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (animated) {
			fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
		}
		fragmentTransaction.replace(R.id.NavigationFragment_Container, fragment);
		// Each entry is named by the stack depth before this push: the first push is "0", the
		// second "1".
		String backStackName = "" + fragmentManager.getBackStackEntryCount();
		fragmentTransaction.addToBackStack(backStackName);
		// The commit runs later, but mChildFragments is updated at once, so getCurrentFragment
		// already returns the new fragment before it is attached.
		fragmentTransaction.commit();
		mChildFragments.add(fragment);
	}

	@Override
	public void pushFragment(Class<? extends BaseFragment> clazz) {
		pushFragment(clazz, null, true);
	}

	@Override
	public void pushFragment(Class<? extends BaseFragment> clazz, boolean animated) {
		pushFragment(clazz, null, animated);
	}

	@Override
	public void pushFragment(Class<? extends BaseFragment> clazz, Bundle arguments) {
		pushFragment(clazz, arguments, true);
	}

	/*
	 * Create an instance of fragment from class and append into the stack.
	 */
	@Override
	public void pushFragment(Class<? extends BaseFragment> clazz, Bundle arguments, boolean animated) {
		try {
			// newInstance needs an accessible no-argument constructor. On failure only a log line
			// is written and nothing is pushed.
			BaseFragment fragmentInstance = clazz.newInstance();
			if (arguments != null) {
				fragmentInstance.setArguments(arguments);
			}
			pushFragment(fragmentInstance, animated);
		}
		catch (InstantiationException e) {
			Log.e(TAG, "Could not instantiate fragment from clazz: " + clazz);
		}
		catch (IllegalAccessException e) {
			Log.e(TAG, "No access exception when instantiating fragment from clazz: " + clazz);
		}
	}

	/*
	 * Show a fragment that is already in the stack
	 */
	@Override
	public void showFragment(BaseFragment fragment) {
		// The fragment is shown without a back-stack entry or any change to mChildFragments.
		if (!mChildFragments.contains(fragment)) {
			Log.d(TAG, "Can not show non existing fragment from stack.");
		}
		else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.NavigationFragment_Container, fragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Pop out a sub fragment, and every fragment above it, from navigation stack.
	 */
	@Override
	public void popFragment(BaseFragment fragment) {
		popFragment(fragment, true);
	}

	/**
	 * Pop out a sub fragment, and every fragment above it, from navigation stack.
	 *
	 * @param animated True if you want the pop transition to be animated.
	 */
	@Override
	public void popFragment(BaseFragment fragment, boolean animated) {
		if (fragment == null) {
			Log.d(TAG, "Could not pop the null fragment from stack");
		}
		else {
			int idx = mChildFragments.indexOf(fragment);
			if (idx < 0) {
				Log.d(TAG, "Could not pop fragment, the fragment is not in stack.");
			}
			else {
				popFragments(idx, animated);
			}
		}
	}

	/**
	 * This pops the fragments from startIdx to the top, each with its own remove transaction and
	 * popBackStack. With four fragments and startIdx 1, that is three of each.
	 */
	private void popFragments(int startIdx, boolean animated) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		int count = mChildFragments.size();
		List<BaseFragment> list = new ArrayList<BaseFragment>();
		for (int i = startIdx; i < count; i++) {
			BaseFragment item = mChildFragments.get(i);
			list.add(item);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (animated) {
				fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
			}
			fragmentTransaction.remove(item);
			fragmentTransaction.commit();

			fragmentManager.popBackStack();
		}

		// The list is trimmed after the loop so the indices used inside it stay valid.
		mChildFragments.removeAll(list);
	}

	/**
	 * Pop out all of sub fragments from top to the specified of fragment
	 * declared within navigation stack. The specified fragment stays on the stack.
	 */
	@Override
	public void popToFragment(BaseFragment fragment) {
		popToFragment(fragment, true);
	}

	/**
	 * Pop out all of sub fragments from top to the specified of fragment
	 * declared within navigation stack. The specified fragment stays on the stack.
	 *
	 * @param animated True if you want the pop transitions to be animated.
	 */
	@Override
	public void popToFragment(BaseFragment fragment, boolean animated) {
		if (fragment == null) {
			Log.d(TAG, "Could not pop the null fragment from stack");
		}
		else {
			int idx = mChildFragments.indexOf(fragment);
			if (idx < 0) {
				Log.d(TAG, "Could not pop fragment, the fragment is not in stack.");
			}
			else {
				// Starting one above the target keeps it, so when the target is already on top
				// nothing is popped.
				popFragments(idx + 1, animated);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the top fragment.
		if (mChildFragments.size() > 0) {
			BaseFragment fragment = mChildFragments.get(mChildFragments.size() - 1);
			if (fragment != null) {
				fragment.handleOnActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
