/*
 * Base activity for screens with a support action bar. It gets the bar in onCreate, or again in
 * onStart if it is still missing. Each time the options menu is created it sets the home
 * indicator, icon and title, or lets the fragment returned by getCurrentFragment do so. Every
 * outgoing intent is tagged with this activity's component name. On the receiving side canGoUp
 * reads that tag to choose the back arrow or the home icon, and to decide whether Back finishes at
 * once or needs a second press to exit. The fragment push and pop methods are empty hooks for
 * subclasses.
 */
package brarolor.commons.activity;

import brarolor.commons.BaseApplication;
import brarolor.commons.R;
import brarolor.commons.utils.CConstants;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class of Action Bar Activity. 
 *
 */
public abstract class ActionBarActivity extends android.support.v7.app.ActionBarActivity {
	
	/**
	 * Typical handler you can use to schedule something
	 */
	protected Handler mStandardHandler = new Handler();
	
	/**
	 * Custom Home Up Icon option
	 */
	protected boolean mCustomizableHomeUpIcon = true;

	/**
	 * Child fragments contained
	 */
	protected final List<BaseFragment> mChildFragments = new ArrayList<BaseFragment>();

	/**
	 * The action bar itself, no need for context logic shenanigans.
	 */
	protected ActionBar mActionBar;

	/**
	 * Typical context menu
	 */
	protected Menu mContextMenu;

	/**
	 * Boolean used for back press to exit
	 */
	private boolean mWillExit;
	
	
	// Life cycle
	// ==========================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
	}
	
	@Override
	protected void onStart() {
		// Rebuilds the bar reference only when onCreate left it unset, before super.onStart runs.
		if (mActionBar == null)
			configureActionBar();
		
		super.onStart();
	}

	
	// Get/Set
	// ==========================
	
	public String getActivityTitle() {
		final CharSequence title = getTitle();
		return title != null ? title.toString() : null;
	}
	
	/**
	 * Returns null here, so unless a subclass overrides it, the top bar, key handling and
	 * isFrVisible all act as if no fragment is shown.
	 */
	protected BaseFragment getCurrentFragment() {
		return null;
	}

	/**
	 * Compares by identity, so only the exact instance reported by getCurrentFragment counts as
	 * visible.
	 */
	public boolean isFrVisible(BaseFragment fragment) {
		return fragment != null && getCurrentFragment() == fragment;
	}
	

	// Action Bar
	// ==========================
    
    public void configureTopBar() {
    	// A current fragment sets up the home button and menu itself. It gets the menu cached in
    	// onCreateOptionsMenu, which is null before the first menu creation.
    	final BaseFragment fragment = getCurrentFragment();
    	if (fragment != null) {
    		fragment.configureHomeButton();
    		fragment.configureMenuOptions(mContextMenu);
    	} else {
    		configureHomeButton();
    	}
    }
	
    public void configureHomeButton() {
	    if (mActionBar != null) {
    		mActionBar.setDisplayShowCustomEnabled(false);
    		// canGoUp chooses the indicator: the previous arrow when a parent is known, the home
    		// icon otherwise. With mCustomizableHomeUpIcon false, the indicator is not touched.
    		final boolean canUp = canGoUp();
	        mActionBar.setHomeButtonEnabled(true);
	        if (mCustomizableHomeUpIcon) {
	        	mActionBar.setDisplayHomeAsUpEnabled(true);
	        	mActionBar.setHomeAsUpIndicator(canUp ? R.drawable.ic_action_navigation_previous : R.drawable.ic_action_navigation_home);
	        }
	        mActionBar.setDisplayShowHomeEnabled(true);
	        mActionBar.setDisplayShowTitleEnabled(true);
	        mActionBar.setDisplayUseLogoEnabled(false);
	        
	        // A null icon from the application leaves the bar's current icon in place.
	        final Drawable icon = getIcon();
	        if (icon != null)
	        	mActionBar.setIcon(icon);
	        
	        mActionBar.setTitle(getActivityTitle());
	    }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        // The menu is kept so configureTopBar can pass it to fragments later.
        mContextMenu = menu;
        configureTopBar();
        return true;
    }
    
    public Drawable getIcon() {
    	// Relies on the Application being a BaseApplication; any other type fails this cast.
    	return ((BaseApplication)getApplication()).getIconLauncher();
	}
  
    private void configureActionBar(){
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
    }
    
    /**
     * Returns true if the back navigation functionality is available for the current activity.
     */
    public boolean canGoUp() {
    	// Up is possible in three cases: the launching intent carries a non-empty parent class
    	// extra, more than one fragment is on the back stack, or a parent activity is declared.
    	// Example: an intent with no extras, two back-stack entries and no parent gives false,
    	// because the back-stack test is reached only when extras exist.
    	final FragmentManager fm = getSupportFragmentManager();
    	
    	final Intent intent = getIntent();
    	final Intent up = getSupportParentActivityIntent();
    	
    	boolean canGoUp = false;
    	if (intent != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
	        	final String parentContextClzz = extras.getString(CConstants.EXTRA_PARENT_CONTEXT_CLASS);
	        	canGoUp = !Strings.isNullOrEmpty(parentContextClzz) || fm.getBackStackEntryCount() > 1;
	        } 
    	}
    	
    	if (!canGoUp) {
    		if (up != null)
    			canGoUp = true;
    	}
        
        return canGoUp;
    }
    
    
    // Keys actions
    // ==========================
   
    @Override
    public void startActivity(Intent intent){
        // Tags the intent with this activity's flattened component name, so the started activity's
        // canGoUp finds a parent.
        final String componentName = getComponentName().flattenToString();
        if(componentName != null){
            intent.putExtra(CConstants.EXTRA_PARENT_CONTEXT_CLASS, componentName);
        }
        super.startActivity(intent);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        // Same tagging as startActivity, so activities started for a result also get a parent.
        final String componentName = getComponentName().flattenToString();
        if(componentName != null){
            intent.putExtra(CConstants.EXTRA_PARENT_CONTEXT_CLASS, componentName);
        }
        super.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	final BaseFragment fragment = getCurrentFragment();

    	// The fragment sees the key first. A true return means it consumed the key, and the
    	// activity does nothing more.
    	boolean callSuper = true;
    	if (fragment != null)
    		callSuper = !fragment.handleKeyUp(keyCode, event);
    	
    	if (callSuper) {
    		switch(keyCode) {
    		case KeyEvent.KEYCODE_BACK:
    			// With a parent, Back finishes at once. Without one, the first press shows a toast
    			// and arms mWillExit, and a second press within 800 ms moves the task to back and
    			// finishes. Removing the pending reset before posting restarts the 800 ms window,
    			// so an older reset cannot fire early.
    			final boolean canGoUp = canGoUp();
    			if (canGoUp) {
    				finishActivity();
    			} else {
    				if (mWillExit) {
    					moveTaskToBack(true);
    					finishActivity();
    				} else {
    					Toast.makeText(this, R.string.Commons_PressBackAgainToExit, Toast.LENGTH_SHORT).show();
    	    			mWillExit= true;
    	    			mStandardHandler.removeCallbacks(mResetWillExitRunnable);
    	    			mStandardHandler.postDelayed(mResetWillExitRunnable, 800);
    				}
    			}
	            // Returning true stops super from running its own Back handling.
	            return true;
	        default:
	        	return super.onKeyUp(keyCode, event);
    		}
        }
    	
    	// Reached only when the fragment consumed the key.
    	return true;
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	final BaseFragment fragment = getCurrentFragment();
    	
    	// A key down that no current fragment consumes goes on to super.onKeyDown, as in onKeyUp.
    	return (fragment != null && fragment.handleKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}
    
    /**
     * Posted 800 ms after a first Back press to disarm the double-press exit.
     */
    private Runnable mResetWillExitRunnable = new Runnable() {
		@Override
		public void run() {
	    	mWillExit = false;
		}
	};

	
	// Actions
	// ==========================

	public void pushFragment(BaseFragment fragment) {
		// Implemented by subclasses
	}

	/**
	 * Like every push, show and pop overload here, this does nothing unless a subclass overrides
	 * it.
	 */
	public void pushFragment(BaseFragment fragment, boolean animated) {
		// Implemented by subclasses
	}

	public void pushFragment(Class<? extends BaseFragment> fragmentClazz) {
		// Implemented by subclasses
	}

	public void pushFragment(Class<? extends BaseFragment> fragmentClazz, boolean animated) {
		// Implemented by subclasses
	}
	
	public void pushFragment(Class<? extends BaseFragment> fragmentClazz, Bundle arguments) {
		// Implemented by subclasses
	}
	
	public void pushFragment(Class<? extends BaseFragment> fragmentClazz, Bundle arguments, boolean animated) {
		// Implemented by subclasses
	}

	public void showFragment(BaseFragment fragment) {
		// Implemented by subclasses
	}

	public void popFragment(BaseFragment fragment) {
		// Implemented by subclasses
	}

	public void popFragment(BaseFragment fragment, boolean animated) {
		// Implemented by subclasses
	}

	public void popToFragment(BaseFragment fragment) {
		// Implemented by subclasses
	}

	public void popToFragment(BaseFragment fragment, boolean animated) {
		// Implemented by subclasses
	}

	/**
	 * When the activity is embedded, meaning getParent is non-null, it navigates up to the
	 * declared parent in the same task; otherwise it just finishes.
	 */
	public void finishActivity() {
        if (getParent() != null) { 
        	NavUtils.navigateUpFromSameTask(this);
        } else { 
        	finish();
        }    	
    }
	
	/**
	 * The fragment argument is unused; the whole activity finishes with the result code.
	 */
	public void finishFragmentWithResult(BaseFragment fragment, int resultCode) {
		setResult(resultCode);
		finish();
	}

	public void finishFragmentWithIntent(BaseFragment fragment, Intent data, int resultCode) {
		// A null data intent falls back to the result code alone.
		if (data != null) {
			setResult(resultCode, data);
		} else {
			setResult(resultCode);
		}
		finish();
	}

}
