/*
 * Hosts one BaseFragment picked by intent extras. onCreate titles the action bar from a string
 * resource id or a plain string, and on first creation builds the fragment from a class extra and
 * adds it to the container. Later, the first fragment in the support fragment manager's list is
 * taken as the hosted one, and menu preparation and item handling are passed to it. The activity
 * finishes itself when the fragment does not handle the home button.
 */
package brarolor.commons.activity;

import brarolor.commons.R;
import brarolor.commons.utils.CConstants;
import brarolor.commons.utils.Log;
import brarolor.commons.utils.VoidNullEmptyUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

public class SimpleFragmentActivity extends ActionBarActivity {

    private static final String TAG = "SimpleFragmentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.simple_fragment_activity);
	Intent intent = getIntent();
	if(intent != null){
	    Bundle b = intent.getExtras();
	    if(b != null){
		// A -1 default means no resource id was supplied, so the plain string title is used
		// instead, with null made safe by avoidNull.
		int iTitle = b.getInt(CConstants.EXTRA_TITLE_RS_ID, -1);
		if(iTitle == -1){
		    String title = b.getString(CConstants.EXTRA_TITLE);
		    mActionBar.setTitle(VoidNullEmptyUtils.avoidNull(title));
		}else{
		    mActionBar.setTitle(iTitle);
		}
		// On recreation the fragment manager restores the fragment added earlier, so adding it
		// again here would put a second copy in the container.
		if(savedInstanceState == null){
		    try {
			// A ClassCastException is thrown here when the extra holds something other than a
			// Class.
			Class<?> clzz = (Class<?>) b.getSerializable(CConstants.EXTRA_FRAGMENT_CLASS);
			Object instance = clzz.newInstance();
			if(instance instanceof BaseFragment){
			    BaseFragment frmt = (BaseFragment) instance;
			    // The whole extras bundle, including the title and class keys, becomes the
			    // fragment's arguments.
			    frmt.setArguments(b);
			    //Put the created fragment into container
			    FragmentManager fragmentManager = getSupportFragmentManager();
			    FragmentTransaction ft = fragmentManager.beginTransaction();
			    ft.add(R.id.container, frmt);
			    ft.commit();
			}else{
			    Log.e(TAG, "Class name provided to build fragment must be a subclass from AFBaseFragment.");
			}
		    } catch (ClassCastException e) {
			Log.e(TAG, "Can not cast object to Class type when getting class object from bundle. " + e);
		    } catch (InstantiationException e) {
			Log.e(TAG, "Can not instantiate instance for provided class: " + e);
		    } catch (IllegalAccessException e) {
			Log.e(TAG, "Illegal access exception when instantiate instance for provided class: " + e);
		    }
		}
	    }
	}
    }

    @Override
    protected BaseFragment getCurrentFragment() {
	// The hosted fragment is taken to be the first one in the manager's list, which is null or
	// empty when none was added.
	List<Fragment> fragments = getSupportFragmentManager().getFragments();
	Fragment f = fragments != null && !fragments.isEmpty() ? fragments.get(0) : null;
	BaseFragment baseFragment = null;
	if(f instanceof BaseFragment){
	    baseFragment = (BaseFragment) f;
	}
	return baseFragment;
    }
    
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
	List<Fragment> fragments = getSupportFragmentManager().getFragments();
	if(fragments != null && fragments.size() != 0){
	    Fragment f = fragments.get(0);
	    if(f instanceof BaseFragment){
		BaseFragment baseFragment = (BaseFragment) f;
		baseFragment.configureMenuOptions(menu);
	    }
	}
	// Returning true keeps the menu shown even when no BaseFragment is hosted to configure it.
	return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean bok = true;
	BaseFragment currentFragment = getCurrentFragment();
	switch (item.getItemId()) {
	case android.R.id.home:
	    // Let the fragment handle the home button first, otherwise finish
	    // this activity.
	    boolean bRet = currentFragment != null && currentFragment.handleHomeButtonAction();
	    if (!bRet) {
		finishActivity();
	    }
	    break;
	default:
	    if (currentFragment != null && currentFragment.handleMenuItemSelected(item)) {
		//handle in fragment
	    } else {
		bok = super.onOptionsItemSelected(item);
	    }

	}
	return bok;
    }
}
