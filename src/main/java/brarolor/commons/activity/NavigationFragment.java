package brarolor.commons.activity;

import brarolor.commons.R;
import brarolor.commons.utils.CConstants;
import brarolor.commons.utils.Log;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * A navigation fragment is a fragment which has navigation bar on top and is composed from many other fragments.
 * It add features of pushing and popping fragments. Fragment that need to show navigation bar should be a subclass
 * of this fragment.
 * Use pushFragment method to add a fragment to fragment container. Should not use fragment manager directly.
 *
 */
public class NavigationFragment extends BaseFragment {
    /**
     * mChildFragments mirrors the push order: pushes append to it and pops remove from it, and its
     * last element is treated as the current fragment.
     */
    static final String TAG = "NavigationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View rootView = inflater
		.inflate(R.layout.navigation_layout, container, false);
	// Every child back stack change (push or pop) invalidates the options menu so it is rebuilt
	// for the new top child.
	FragmentManager fragmentManager = this.getChildFragmentManager();
	fragmentManager
		.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
		    @Override
		    public void onBackStackChanged() {
			mContext.supportInvalidateOptionsMenu();
			// Children are only activated while this fragment is visible.
			if (isFrVisible()) {
			    onNavigationChanged();
			}

		    }
		});
	return rootView;
    }

    @Override
    public boolean isFrVisible(BaseFragment fragment) {
	// A child counts as visible only when this fragment is visible and the child is the top of the
	// stack. Null never matches.
	return isFrVisible() && fragment!= null && getCurrentFragment() == fragment;
    }

    @Override
    public void configureMenuOptions(Menu menu) {
	BaseFragment fragment = getCurrentFragment();
	if (fragment != null) {
	    fragment.configureMenuOptions(menu);
	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean bok = true;
	BaseFragment currentFragment = getCurrentFragment();
	switch (item.getItemId()) {
	case android.R.id.home:
	    // The top child gets first chance at the home button. If it declines, this level handles
	    // it.
	    if (currentFragment == null
		    || !currentFragment.handleHomeButtonAction()) {
		// With one fragment or none left there is nothing to pop, so the whole navigation fragment
		// is finished as cancelled.
		if (mChildFragments.size() > 1) {
		    popFragment(currentFragment);
		} else {
		    mContext.finishFragmentWithResult(this, Activity.RESULT_CANCELED);
		}
	    }
	    break;
	default:
	    if (currentFragment != null
		    && currentFragment.handleMenuItemSelected(item)) {
		Log.d(TAG, "Handled menu action.");
	    } else {
		bok = super.onOptionsItemSelected(item);
	    }
	}
	return bok;
    }

    @Override
    public boolean handleMenuItemSelected(MenuItem item) {
	// Unlike onOptionsItemSelected this never falls back to super. False means no child took the
	// item.
	boolean bok = false;
	BaseFragment currentFragment = getCurrentFragment();
	if (currentFragment != null
		&& currentFragment.handleMenuItemSelected(item)) {
	    Log.d(TAG, "Handled menu action.");
	    bok = true;
	}
	return bok;
    }

    @Override
    public void configureHomeButton() {
	super.configureHomeButton();
	if (mActionBar != null) {
	    boolean bCanUp = canGoUp();
	    // Configure the home button on action bar
	    mActionBar.setHomeButtonEnabled(true);
	    // The indicator shows a back arrow when canGoUp is true and a home icon otherwise.
	    if (mCustomizableHomeUpIcon) {
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar
			.setHomeAsUpIndicator(bCanUp ? R.drawable.ic_action_navigation_previous
				: R.drawable.ic_action_navigation_home);
	    }

	    BaseFragment currentFragment = getCurrentFragment();
	    // A child in editing mode configures the action bar itself, replacing the title and icon
	    // logic below.
	    if (currentFragment != null && currentFragment.isEditing()) {
		currentFragment.configureHomeButton();
	    } else {
		String title = null;
		Drawable icon = null;
		if (currentFragment != null) {
		    title = currentFragment.getTitle();
		    icon = currentFragment.getIcon();
		}
		// The child's title and icon take precedence, and null falls back to this fragment's own.
		// A null icon leaves the action bar icon unchanged.
		if (title == null) {
		    title = getTitle();
		}
		if (icon == null) {
		    icon = getIcon();
		}
		mActionBar.setTitle(title);
		if (icon != null) {
		    mActionBar.setIcon(icon);
		}
	    }
	} else {
	    Log.d(TAG, "ActionBar is null, can not configure action.");
	}
    }

    /**
     * Returns false only when nothing was done, so the caller can apply its own default.
     */
    @Override
    public synchronized boolean handleHomeButtonAction() {
	boolean bok = true;
	BaseFragment currentFragment = getCurrentFragment();
	if (currentFragment == null
		|| !currentFragment.handleHomeButtonAction()) {
	    if (mChildFragments.size() > 1) {
		popFragment(currentFragment);
	    } else {
		// With no activity attached nothing happens and true is returned.
		if (getActivity() != null) {
		    Intent intent = getActivity().getIntent();
		    boolean bFinish = false;
		    if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
			    String parentContext = b
				    .getString(CConstants.EXTRA_PARENT_CONTEXT_CLASS);
			    // Finishing here requires a non-empty parentContextClzz extra in the launching
			    // intent. Without extras, false is returned.
			    bFinish = !Strings.isNullOrEmpty(parentContext)
				    || mChildFragments.size() > 1;
			}
		    }
		    if (bFinish) {
			mContext.finishFragmentWithResult(this, Activity.RESULT_CANCELED);
		    } else {
			bok = false;
		    }
		}
	    }
	}
	return bok;
    }

    /**
     * Handle key up event. On the back key the current fragment is popped
     * when more than one fragment is on the stack.
     *
     * @param keyCode
     * @param event
     * @return boolean
     * 
     */
    @Override
    public synchronized boolean handleKeyUp(int keyCode, KeyEvent event) {
	boolean bok = true;
	Log.d(TAG, "Handle key up");
	if (KeyEvent.KEYCODE_BACK == keyCode) {
	    BaseFragment currentFragment = getCurrentFragment();

	    // Back pops only when a second level exists. With a single child, false lets the caller
	    // handle the key.
	    if (currentFragment != null && mChildFragments.size() > 1) {
		popFragment(currentFragment);
	    } else {
		bok = false;
	    }
	} else {
	    bok = false;
	}
	return bok;
    }

    @Override
    public void configureTopBar() {
	// Configure the top navigation bar
	Log.d(TAG, "configure top navigation bar");
	// The home button is configured first, then the top child fills the context menu.
	configureHomeButton();
	BaseFragment fragment = getCurrentFragment();
	// Configure the context menu on action bar
	Menu actionContextMenu = getActionContextMenu();
	if (actionContextMenu != null && fragment != null) {
	    fragment.configureMenuOptions(actionContextMenu);
	}
    }

    /**
     * Public method to do when navigation is changed(change to new fragment or
     * resume the most top fragment after some fragments are pushed on top.
     * Subclass can overwrite this method to do the change when top level
     * fragment is changed. Overwrite this method please make sure call the
     * super method.
     */
    public void onNavigationChanged() {
	// Every other BaseFragment child is deactivated before the top one is activated, so one child
	// ends up active.
	BaseFragment currentFragment = getCurrentFragment();
	if (currentFragment != null) {
	    FragmentManager fragmentManager = this.getChildFragmentManager();
	    List<Fragment> fragmentList = fragmentManager.getFragments();
	    // The support library's list is null until the first child is added.
	    if (fragmentList != null)
	    for (Fragment fragment : fragmentList) {
		// The instanceof test also skips null entries in the manager's list.
		if (fragment != currentFragment
			&& fragment instanceof BaseFragment) {
		    ((BaseFragment) fragment).onInActive();
		}
	    }
	    // Make this current fragment active
	    currentFragment.onActive();
	}
    }

    @Override
    public void onActive() {
	// Resuming this fragment reactivates only its top child, the same way a navigation change
	// does.
	super.onActive();
	BaseFragment currentFragment = getCurrentFragment();
	if (currentFragment != null) {
	    FragmentManager fragmentManager = this.getChildFragmentManager();
	    List<Fragment> fragmentList = fragmentManager.getFragments();
	    // The support library's list is null until the first child is added.
	    if (fragmentList != null)
	    for (Fragment fragment : fragmentList) {
		if (fragment != currentFragment
			&& fragment instanceof BaseFragment) {
		    ((BaseFragment) fragment).onInActive();
		}
	    }
	    // Make this current fragment active
	    currentFragment.onActive();
	}
    }

    @Override
    public void onInActive() {
	FragmentManager fragmentManager = this.getChildFragmentManager();
	if (fragmentManager != null && fragmentManager.getFragments() != null) {
	    List<Fragment> fragmentList = fragmentManager.getFragments();
	    for (Fragment fragment : fragmentList) {
		if (fragment instanceof BaseFragment) {
		    ((BaseFragment) fragment).onInActive();
		}
	    }
	}
    }

    /**
     * Get the current fragment that is being viewed in the fragment. The
     * current fragment is the last pushed fragment, it should be the most top
     * displays in the fragment navigation.
     *
     * @return BaseFragment
     */
    public BaseFragment getCurrentFragment() {
	// The last pushed fragment is on top. Returns null when the stack is empty.
	return mChildFragments.size() == 0 ? null : mChildFragments
		.get(mChildFragments.size() - 1);
    }

    /**
     * Get the first fragment which is pushed into child fragment container.
     */
    public BaseFragment getFirstFragment() {
	return mChildFragments.size() == 0 ? null : mChildFragments.get(0);
    }

    /**
     * Could the fragment navigation go up, usually if navigation
     * contains/sub-levels we could go up.
     */
    @Override
    public boolean canGoUp() {
	// Up is possible when started for a result (a calling activity exists) or when a second level
	// is on the stack.
	return (mContext != null && mContext.getCallingActivity() != null)
		|| mChildFragments.size() > 1;
    }

    @Override
    public void pushFragment(BaseFragment fragment) {
	pushFragment(fragment, true);
    }

    /**
     * Push a new screen into current fragment. The transaction is always
     * added to the back stack.
     *
     * @param fragment
     * @param bAnimated
     *            If the transition should be animated.
     */
    @Override
    public synchronized void pushFragment(BaseFragment fragment,
	    boolean bAnimated) {
	FragmentManager fm = this.getChildFragmentManager();
	FragmentTransaction ft = fm.beginTransaction();
	if (bAnimated) {
	    ft.setCustomAnimations(R.anim.enter, R.anim.exit,
		    R.anim.pop_enter, R.anim.pop_exit);
	}
	// replace swaps the container content. The previous child stays in mChildFragments so it can
	// be shown again or popped.
	ft.replace(R.id.NavigationFragment_Container, fragment);
	// The entry name is the entry count before adding, e.g. "0" for the first push and "1" for the
	// second.
	String backStackName = "" + fm.getBackStackEntryCount();
	ft.addToBackStack(backStackName);
	ft.commit();
	// commit only schedules the transaction, but the list is updated right away, so
	// getCurrentFragment returns the new fragment immediately.
	mChildFragments.add(fragment);
    }

    /**
     * Show the fragment instance which has been pushed into the navigation
     * before by replacing the container content with it. If the fragment
     * passed in is not in the fragment stack, then nothing will be done.
     *
     * @param fragment
     */
    @Override
    public synchronized void showFragment(BaseFragment fragment) {
	// This neither touches the back stack nor reorders mChildFragments, so the shown fragment can
	// differ from getCurrentFragment.
	if (!mChildFragments.contains(fragment)) {
	    Log.d(TAG,
		    "Fragment is not existed in stack, only existing fragment on stack can be shown on top.");
	} else {
	    FragmentManager fm = this.getChildFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    ft.replace(R.id.NavigationFragment_Container, fragment);
	    ft.commit();
	}
    }

    /**
     * Push a new fragment to fragment manager.
     *
     * @param frClzz
     *            The fragment class.
     */
    @Override
    public void pushFragment(Class<? extends BaseFragment> frClzz) {
	pushFragment(frClzz, null/* args */, true/* bAnimated */);
    }

    /**
     * Push a new fragment to fragment manager.
     *
     * @param frClzz
     *            The fragment class.
     * @param bAnimated
     *            If the transition should be animated.
     */
    @Override
    public void pushFragment(Class<? extends BaseFragment> frClzz,
	    boolean bAnimated) {
	pushFragment(frClzz, null/* args */, bAnimated);
    }

    /**
     * Push a new fragment to fragment manager.
     * 
     * @param frClzz
     *            The fragment class.
     * @param args
     *            The fragment arguments.
     * @param bAnimated
     *            If the transition should be animated.
     */
    @Override
    public void pushFragment(Class<? extends BaseFragment> frClzz,
	    Bundle args, boolean bAnimated) {
	BaseFragment fragment;
	try {
	    // Requires an accessible no-arg constructor. On failure the push is skipped and only a log
	    // entry remains.
	    fragment = frClzz.newInstance();
	    if (args != null) {
		fragment.setArguments(args);
	    }
	    pushFragment(fragment, bAnimated);
	} catch (java.lang.InstantiationException e) {
	    Log.e(TAG, "Could not instantiate fragment from clazz: " + frClzz);
	} catch (IllegalAccessException e) {
	    Log.e(TAG, "No access exception when instantiating fragment from clazz: " + frClzz);
	}
    }

    /**
     * Pop a fragment and all fragments pushed after it out from stack. If the
     * fragment is null or not in the stack, nothing is done.
     * 
     * @param fragment
     *            The fragment you want to pop up.
     */
    @Override
    public void popFragment(BaseFragment fragment) {
	popFragment(fragment, true);
    }

    /**
     * Pop a fragment and all fragments pushed after it out from stack. If the
     * fragment is null or not in the stack, nothing is done.
     * 
     * @param fragment
     *            The fragment you want to pop up.
     * @param bAnimated
     *            If the transition should be animated.
     */
    @Override
    public synchronized void popFragment(BaseFragment fragment, boolean bAnimated) {
	if (fragment == null) {
	    Log.d(TAG, "Could not pop the null fragment from stack");
	} else {
	    // Removes the fragment itself and all above it. For example, with [A, B, C], popping B
	    // gives index 1, which removes B and C and leaves A on top.
	    int index = mChildFragments.indexOf(fragment);
	    if (index >= 0) {
		popFragments(index, bAnimated);
	    } else {
		Log.d(TAG,
			"Could not pop fragment, the fragment is not in stack.");
	    }
	}
    }

    /**
     * Pop out till the matched fragment shows on top. If the fragment is not in
     * the fragment stack, the method will not make any changes. We need to make
     * sure that the fragment is in the stack before invoke pop method.
     * 
     * @param fragment
     */
    @Override
    public void popToFragment(BaseFragment fragment) {
	popToFragment(fragment, true);
    }

    /**
     * Pop out till the matched fragment shows on top. If the fragment is not in
     * the fragment stack, the method will not make any changes. We need to make
     * sure that the fragment is in the stack before invoke pop method.
     * 
     * @param fragment
     * @param bAnimated
     *            If the transition should be animated.
     */
    @Override
    public synchronized void popToFragment(BaseFragment fragment, boolean bAnimated) {
	if (fragment == null) {
	    Log.d(TAG, "Could not pop the null fragment from stack");
	} else {
	    int index = mChildFragments.indexOf(fragment);
	    if (index >= 0) {
		// Keeps the matched fragment. For example, with [A, B, C], popping to A removes B and C.
		// Popping to the top gives startIndex == size, which removes nothing.
		popFragments(index + 1, bAnimated);
	    } else {
		Log.d(TAG,
			"Could not pop fragment, the fragment is not in stack.");
	    }
	}
    }

    /**
     * Remove the fragments from startIndex to the end of the stack out of the
     * fragment container.
     * 
     * @param startIndex
     * @param bAnimated
     */
    private synchronized void popFragments(int startIndex, boolean bAnimated) {
	FragmentManager fm = this.getChildFragmentManager();
	int listSize = mChildFragments.size();
	List<BaseFragment> poppedFrList = new ArrayList<BaseFragment>();
	// Each push added one back stack entry, so one popBackStack per removed fragment keeps the
	// entry count equal to the list size.
	for (int i = startIndex; i < listSize; i++) {
	    BaseFragment fragment = mChildFragments.get(i);
	    poppedFrList.add(fragment);
	    FragmentTransaction ft = fm.beginTransaction();
	    if (bAnimated) {
		// Only enter and exit animations apply to this remove transaction.
		ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
	    }

	    ft.remove(fragment);
	    ft.commit();
	    fm.popBackStack();
	}
	// Removal is deferred until after the loop so the indices read above stay valid.
	mChildFragments.removeAll(poppedFrList);
    }

    @Override
    public boolean handleOnActivityResult(int requestCode, int resultCode,
	    Intent data) {
	// Only the top child receives the result; an empty stack leaves it unhandled.
	if (mChildFragments.isEmpty()) {
	    return false;
	}
	BaseFragment fragment = mChildFragments.get(mChildFragments.size() - 1);
	return fragment.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// An empty stack does nothing, and the child's return value is ignored.
	if (mChildFragments.size() > 0) {
	    BaseFragment fragment = mChildFragments
		    .get(mChildFragments.size() - 1);
	    if (fragment != null) {
		fragment.handleOnActivityResult(requestCode, resultCode, data);
	    }
	}
    }

}
