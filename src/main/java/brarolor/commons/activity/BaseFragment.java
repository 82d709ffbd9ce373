/*
 * Abstract base fragment that wraps each subclass's screen in a shared layout. The layout holds a
 * progress container, a content container, an optional empty-state text and an ad container, and
 * the fragment switches between them. Views are looked up by inflate, by reconfigureView, or
 * lazily by ensureContent, and validateSubViews rejects a layout that lacks the required ids.
 * Navigation calls (push, show, pop) are passed to a BaseFragment parent when there is one, and
 * otherwise to the host ActionBarActivity cached in mContext, which onCreate captures. Action bar
 * setup, DialogCallback-driven dialogs, toasts and activity launches tagged with the host's
 * component name share that same mContext.
 */
package brarolor.commons.activity;

import brarolor.commons.BaseApplication;
import brarolor.commons.R;
import brarolor.commons.utils.CConstants;
import brarolor.commons.utils.Log;
import brarolor.commons.widget.TextWatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment that support other features like show progres, keyboard,...
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Log tag used by every debug and error message in this class.
     */
    private static final String TAG = "BaseFragment";

    /**
     * Host activity, set in onCreate and refilled by onActivityCreated and getActionContextMenu
     * when null; most dialog, toast and navigation helpers read it, so they need the fragment to
     * have passed onCreate.
     */
    protected ActionBarActivity mContext;
    /**
     * Cached support action bar, re-read from the activity in onStart, onResume and
     * configureHomeButton whenever it is null.
     */
    protected ActionBar mActionBar;
    /**
     * Empty-state label; validateSubViews hides it, setContentEmpty swaps it with the content
     * view, and onDestroyView drops it.
     */
    protected TextView mEmptyView;
    /**
     * Looked up by inflate and reconfigureView; findViewById leaves it null when the layout has no
     * view with that id.
     */
    protected ViewGroup mAdViewContainer;
    /**
     * Read by configureHomeButton: while true the home-as-up indicator is always the home icon
     * instead of the back arrow.
     */
    protected boolean mEditing = false;
    /**
     * When false, configureHomeButton still sets title, icon and home button but leaves the
     * home-as-up flag and indicator as they were.
     */
    protected boolean mCustomizableHomeUpIcon = true;

    /**
     * Counted by canGoUp, where a size above one is enough to show the back indicator (as long as
     * the host intent has extras).
     */
    protected final List<BaseFragment> mChildFragments = new ArrayList<BaseFragment>();

    // Progress view.
    private View mProgressContainer;
    /**
     * Must resolve to a TextView or validateSubViews throws; setProgressText writes into it.
     */
    private View mProgressTextView;
    /**
     * Must be a ViewGroup for content to be added; setContentView replaces its child in place.
     */
    private View mContentContainer;
    /**
     * The single content child inside mContentContainer, remembered so a later setContentView can
     * swap it at the same index.
     */
    private View mContentView;

    /**
     * True until the first onResume, letting subclasses run one-time work through
     * isFirstTimeStart.
     */
    private boolean mFirstTimeStart = true;
    /**
     * Last value passed to setContentEmpty; reset to false when the view is destroyed.
     */
    private boolean mIsContentEmpty;
    /**
     * True while the content container (not the progress container) is the visible one;
     * showProgressView compares against it to skip calls that would change nothing.
     */
    private boolean mContentShown;
    /**
     * Bound to the thread that constructed the fragment; hideKeyboardOnTextField hands it to a
     * ResultReceiver so the focus-clearing callback runs on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default view is the bare progress layout with an empty content container; subclasses
        // then call setContentView, or override and use inflate to add content in one step.
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getProgressFragmentLayout(), container, false);
    }

    /**
     * Use programmatically to init the progress view with a child content view.
     * Need to care about content view id when use child content view.
     * @param inflater
     * @param container
     * @param layout
     * @param addToRoot True if use with onCreateView(...) callback.
     * @return
     */
    protected View inflate(LayoutInflater inflater, ViewGroup container, int layout, boolean addToRoot) {
        Log.d(TAG, "inflate view to container with progressView and emptyView.");
        // With addToRoot true, LayoutInflater returns the container rather than the inflated root,
        // so the cast and the id lookups below then search the container and its children.
        ViewGroup rootView = (ViewGroup) inflater.inflate(getProgressFragmentLayout(), container, addToRoot);
        mAdViewContainer = (ViewGroup)rootView.findViewById(R.id.ad_view_container);
        mProgressContainer = rootView.findViewById(R.id.BaseFragment_ProgressContainer);
        // The progress text is searched only inside the progress container, whereas ensureContent
        // searches the whole root.
        mProgressTextView = mProgressContainer.findViewById(R.id.BaseFragment_ProgressText);
        mContentContainer = rootView.findViewById(R.id.BaseFragment_ContentContainer);
        mEmptyView = (TextView) rootView.findViewById(R.id.BaseFragment_EmptyView);
        // mContext must already hold the activity here, which onCreate guarantees when this is
        // called from onCreateView.
        mActionBar = mContext.getSupportActionBar();

        // Validation runs before the content layout is inflated, so a layout missing the required
        // ids fails before any content is added.
        validateSubViews();

        // Mean need set content view before use.
        mContentShown = true;

        // Every failure below, including the explicit null check, is rethrown wrapped in a
        // RuntimeException, so callers only ever see one unchecked exception type.
        try {
            // Inflated with no parent, so the layout_width and layout_height on the resource's
            // root are not applied; addView then gives the view the container's default layout
            // params.
            mContentView = inflater.inflate(layout, null, false);
            if (mContentView == null) {
                throw new IllegalArgumentException("Content view can't be null. The layout resource parameter could not be inflated to a view.");
            }
            // Assumes the content container is a ViewGroup; a different view type would fail this
            // cast and surface through the wrapping RuntimeException.
            ViewGroup contentContainer = (ViewGroup) mContentContainer;
            contentContainer.addView(mContentView);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }

        return rootView;
    }

    /**
     * Use to init/re-init view when first start or when restore from background.
     * Should call this when use onViewCreated callback.
     */
    protected void reconfigureView() {
        // getView is only non-null after onCreateView has returned, so this must run from
        // onViewCreated or later; unlike inflate it does not call validateSubViews, so a missing
        // progress container fails with a null dereference on the next line.
        View rootView = getView();
        mAdViewContainer = (ViewGroup) rootView.findViewById(R.id.ad_view_container);
        mProgressContainer = rootView.findViewById(R.id.BaseFragment_ProgressContainer);
        mProgressTextView = mProgressContainer.findViewById(R.id.BaseFragment_ProgressText);
        mContentContainer = rootView.findViewById(R.id.BaseFragment_ContentContainer);
        mEmptyView = (TextView) rootView.findViewById(R.id.BaseFragment_EmptyView);
        mActionBar = mContext.getSupportActionBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills mContext only if onCreate did not, then always refreshes the cached action bar
        // from it.
        if (mContext == null) {
            mContext = (ActionBarActivity) getActivity();
        }
        mActionBar = mContext.getSupportActionBar();
    }

    /**
     * Subclasses may return a different layout, but it must contain the same ids or
     * validateSubViews throws.
     */
    protected int getProgressFragmentLayout() {
        return R.layout.progress_fragment;
    }

    /**
     * Does nothing when either mContext or textField is null; the keyboard is hidden immediately,
     * while the field loses focus only when the input method reports back through the
     * ResultReceiver.
     */
    public void hideKeyboardOnTextField(final EditText textField) {
        if (mContext != null) {
            // Hide keyboard.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (textField != null) {
                // Recreates the handler if it was cleared, so the ResultReceiver always has a
                // thread to deliver on.
                if (mHandler == null) {
                    mHandler                = new Handler();
                }
                final Handler handler = mHandler;
                // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
                imm.hideSoftInputFromWindow(textField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, new ResultReceiver(handler) {
            
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        textField.clearFocus();
                    }
                });
            }
        }
    }

    /**
     * Push a fragment and show animated animation.
     * @param fragment - the child fragment (in stack below the target fragment).
     */
    public void pushFragment(BaseFragment fragment) {
        // Unlike the two-argument overload, a parent that is not a BaseFragment is treated like no
        // parent, so the request goes straight to the activity with animation on.
        Fragment fr = getParentFragment();
        // A fragment whose parent is not a BaseFragment hands the call to its activity.
        BaseFragment parentFragment = fr instanceof BaseFragment ? (BaseFragment) fr : null;
        if (parentFragment != null) {
            parentFragment.pushFragment(fragment, true);
        } else {
            if (mContext != null) {
                mContext.pushFragment(fragment, true);
            }
        }
    }

    /**
     * Push a fragment to visible stack.
     * @param fragment - base fragment.
     * @param animated - if show animation false if not.
     */
    public void pushFragment(BaseFragment fragment, boolean animated) {
        // Routing: a BaseFragment parent handles it, a parent of any other type only produces a
        // log line and the push is dropped, and with no parent the host activity pushes it; when
        // mContext is also null nothing happens.
        Fragment fr = getParentFragment();
        if (fr != null) {
            if (fr instanceof BaseFragment) {
                BaseFragment parentFragment = (BaseFragment) fr;
                parentFragment.pushFragment(fragment, animated);
            } else {
                Log.d(TAG, "Only child of BaseFragment can be pushed to stack.");
            }
        } else {
            if (mContext != null) {
                mContext.pushFragment(fragment, animated);
            }
        }
    }

    /**
     * Uses the same routing as pushFragment(fragment, animated), including dropping the call with
     * only a log line under a non-BaseFragment parent.
     */
    public void showFragment(BaseFragment fragment) {
        Fragment fr = getParentFragment();
        if (fr != null) {
            if (fr instanceof BaseFragment) {
                BaseFragment parentFragment = (BaseFragment) fr;
                parentFragment.showFragment(fragment);
            } else {
                Log.d(TAG, "Only child of BaseFragment can be shown to stack.");
            }
        } else {
            if (mContext != null) {
                mContext.showFragment(fragment);
            }
        }
    }

    /**
     * Shorthand with no arguments bundle and animation on.
     */
    public void pushFragment(Class<? extends BaseFragment> clazz) {
        pushFragment(clazz, null, true);
    }

    /**
     * Shorthand with no arguments bundle.
     */
    public void pushFragment(Class<? extends BaseFragment> clazz, boolean animated) {
        pushFragment(clazz, null, animated);
    }

    /**
     * Shorthand with animation on.
     */
    public void pushFragment(Class<? extends BaseFragment> clazz, Bundle args) {
        pushFragment(clazz, args, true);
    }

    /**
     * Creates the fragment through its public no-argument constructor via reflection, attaches
     * args only when non-null, then routes it through the parent's one-argument pushFragment or
     * the activity's pushFragment.
     */
    public void pushFragment(Class<? extends BaseFragment> clazz, Bundle args, boolean animated) {
        try {
            BaseFragment fragment = clazz.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }

            Fragment fr = getParentFragment();
            if (fr instanceof BaseFragment) {
                BaseFragment parentFragment = (BaseFragment) fr;
                parentFragment.pushFragment(fragment);
            } else {
                if (mContext != null) {
                    mContext.pushFragment(fragment);
                }
            }

        } catch (java.lang.InstantiationException e) {
            // Instantiation failures, such as an abstract class or no usable constructor, are
            // logged and swallowed, so the caller gets no signal that nothing was pushed.
            Log.e(TAG, "Could not instantiate fragment from clazz: " + clazz);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "No access exception when instantiating fragment from clazz: " + clazz);
        }
    }

    /**
     * Pops with animation on, via the BaseFragment parent, otherwise the activity, otherwise only
     * logs.
     */
    public void popFragment(BaseFragment fragment) {
        Fragment fr = getParentFragment();
        BaseFragment parentFragment = fr instanceof BaseFragment ? (BaseFragment) fr : null;
        if (parentFragment != null) {
            parentFragment.popFragment(fragment, true);
        } else if (mContext != null) {
            mContext.popFragment(fragment, true);
        } else {
            Log.d(TAG, "Context is null, can not pop fragment.");
        }
    }

    /**
     * Same routing as popFragment(fragment) but with the caller's animation choice.
     */
    public void popFragment(BaseFragment fragment, boolean animated) {
        Fragment fr = getParentFragment();
        BaseFragment parentFragment = fr instanceof BaseFragment ? (BaseFragment) fr : null;
        if (parentFragment != null) {
            parentFragment.popFragment(fragment, animated);
        } else if (mContext != null) {
            mContext.popFragment(fragment, animated);
        } else {
            Log.d(TAG, "Context is null, can not pop fragment.");
        }
    }

    public void popToFragment(BaseFragment fragment) {
        // Defaults to animated.
        popToFragment(fragment, true);
    }

    /**
     * Same routing as popFragment, except that when neither a BaseFragment parent nor an activity
     * is available the call is silently ignored.
     */
    public void popToFragment(BaseFragment fragment, boolean animated) {
        Fragment fr = getParentFragment();
        BaseFragment parentFragment = fr instanceof BaseFragment ? (BaseFragment) fr : null;
        if (parentFragment != null) {
            parentFragment.popToFragment(fragment, animated);
        } else if (mContext != null) {
            mContext.popToFragment(fragment, animated);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After this point isFirstTimeStart returns false for the rest of the fragment's life,
        // including later resumes.
        mFirstTimeStart = false;

        // Covers the case where the action bar was null earlier in the lifecycle.
        if (mActionBar == null) {
            mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        }
    }

    @Override
    public void onDestroyView() {
        // Resets view state and drops view references so that after the view is recreated,
        // ensureContent re-reads the new hierarchy instead of touching views from the destroyed
        // one.
        mContentShown   = false;
        mIsContentEmpty = false;
        mEmptyView      = null;
        mContentView    = null;
        mProgressContainer = null;
        mContentContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The host activity must be an ActionBarActivity; any other activity type fails this cast
        // as soon as the fragment is created.
        mContext = (ActionBarActivity) getActivity();
        mActionBar = mContext.getSupportActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same lazy refresh as onResume, for fragments that start before their action bar exists.
        if (mActionBar == null) {
            mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        }
    }

    /**
     * Default key handler: returning false reports the key as not handled; subclasses return true
     * to consume it.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Default key handler: returning false reports the key as not handled.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Default result handler: false means this fragment did not process the activity result.
     */
    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    /**
     * Return the title is used to show in the action-bar.
     * @return the title for action-bar.
     */
    public String getTitle() {
        // Title comes from the application's name resource. For example, an id of 0 (or a missing
        // activity or application) leaves rsId at 0 and the title is the empty string; any
        // positive id is resolved with getString.
        int rsId = 0;
        if (mContext != null && mContext.getApplication() != null) {
            rsId = ((BaseApplication)mContext.getApplication()).getApplicationNameRsId();
        }
        return rsId > 0 ? getString(rsId) : "";
    }

    /**
     * Default text for the empty state; subclasses override it to show a more specific message.
     */
    protected String getEmptyMessage() {
        return getString(R.string.Commons_NoResults);
    }

    /**
     * The application object must be a BaseApplication; configureHomeButton only sets the icon
     * when this returns non-null.
     */
    public Drawable getIcon() {
        return ((BaseApplication)mContext.getApplication()).getIconLauncher();
    }

    /**
     * Return the context menu of the activity.
     * @return the context menu, or null if there is no activity.
     */
    public Menu getActionContextMenu() {
        // Reads the activity's context menu field directly; if mContext was lost, it is re-fetched
        // from getActivity and the action bar cache is refreshed at the same time.
        if (mContext != null) {
            return mContext.mContextMenu;
        } else {
            // Context is null, recreate it from the activity.
            mContext = (ActionBarActivity) getActivity();
            if (mContext != null) {
                mActionBar = mContext.getSupportActionBar();
                return mContext.mContextMenu;
            } else {
                return null;
            }
        }
    }

    /**
     * Base behaviour only empties the menu; subclasses override it, usually calling this first, to
     * add their own items.
     */
    public void configureMenuOptions(Menu menu) {
        if (menu != null) {
            menu.clear();
        }
    }

    public void configureTopBar() {
        // The context menu is read up front, which can also restore a null mContext as a side
        // effect.
        Fragment parentFragment = getParentFragment();
        Menu menuContext = getActionContextMenu();

        // A NavigationFragment parent owns the top bar, so the request is passed up to it and this
        // fragment changes nothing itself.
        if (parentFragment != null && parentFragment instanceof NavigationFragment) {
            ((BaseFragment) parentFragment).configureTopBar();
        } else {
            Activity activity = getActivity();
            // Under a NavigationActivity the options menu is invalidated so the activity rebuilds
            // it, and this fragment does not touch the action bar.
            if (activity != null && activity instanceof NavigationActivity) {
                ((NavigationActivity) activity).supportInvalidateOptionsMenu();
            } else {
                // Otherwise this fragment sets up both the context menu and the action bar by
                // itself.
                if (menuContext != null) {
                    configureMenuOptions(menuContext);
                }

                // Set title.
                configureHomeButton();
            }
        }
    }

    /**
     * Retries fetching the action bar first and just logs if neither a cached bar nor an activity
     * is available.
     */
    public void configureHomeButton() {
        if (mActionBar == null) {
            if (getActivity() != null) {
                mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            } else {
                Log.d(TAG, "Can not get actionBar from activity. The getActivity() is null.");
            }
        }

        // Turns off custom views and the logo so that the icon and the title from getTitle are
        // what gets shown.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayUseLogoEnabled(false);

            Drawable icon = getIcon();
            if (icon != null) {
                mActionBar.setIcon(icon);
            }

            mActionBar.setTitle(getTitle());

            // Both branches enable the home button; they differ only in the indicator, which is
            // always the home icon while editing and otherwise depends on canGoUp.
            if (isEditing()) {
                mActionBar.setHomeButtonEnabled(true);
                if (mCustomizableHomeUpIcon) {
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    mActionBar.setHomeAsUpIndicator(R.drawable.ic_action_navigation_home);
                }
            } else {
                mActionBar.setHomeButtonEnabled(true);
                if (mCustomizableHomeUpIcon) {
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    boolean canUp = canGoUp();
                    // For example, canGoUp true shows the previous arrow and false shows the home
                    // icon.
                    mActionBar.setHomeAsUpIndicator(canUp ? R.drawable.ic_action_navigation_previous : R.drawable.ic_action_navigation_home);
                }
            }

        } else {
            Log.d(TAG, "ActionBar is null, can not configure home button.");
        }
    }

    /**
     * Reads extras from the host activity's intent. Example: extras carrying a non-empty parent
     * class name give true; extras without it but with two child fragments also give true; an
     * intent with no extras gives false even with many child fragments.
     */
    public boolean canGoUp() {
        boolean canUp = false;
        Intent intent = mContext.getIntent();

        if (intent != null) {
            Bundle extra = mContext.getIntent().getExtras();
            if (extra != null) {
                // The key is the same one startActivity and startActivityForResult below put on
                // outgoing intents, so an activity launched from a BaseFragment sees its caller
                // here.
                String parent = extra.getString(CConstants.EXTRA_PARENT_CONTEXT_CLASS);
                if (!Strings.isNullOrEmpty(parent) || mChildFragments.size() > 1) {
                    canUp = true;
                }
            }
        }

        return canUp;
    }

    /**
     * Config toolbar button for disable/enable/option.
     */
    protected void configureToolbarButtonState() {}

    /**
     * Default menu handler: false means the item was not consumed by this fragment.
     */
    public boolean handleMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Default home button handler: false means this fragment did not handle the press.
     */
    public boolean handleHomeButtonAction() {
        return false;
    }

    /**
     * Set the current editing status - true: nabled editing features, false: disabled/hidden editing features.
     */
    protected void setEditing(boolean editing) {
        // Only stores the flag; the action bar shows the change after configureHomeButton or
        // configureTopBar runs again.
        mEditing = editing;
    }

    protected boolean isEditing() {
        return mEditing;
    }

    /************************************** Life cycle api *****************************************/
    public void onActive() {
        // Becoming active re-runs the top bar setup so the menu, title and home indicator match
        // this fragment.
        configureTopBar();
    }

    /**
     * Empty hook; subclasses override it to react to losing the active state.
     */
    public void onInActive() {
    }

    /**
     * Visibility is decided by whoever holds the fragment: a BaseFragment parent is asked about
     * this child, else the activity, else the platform Fragment.isVisible result.
     */
    public boolean isFrVisible() {
        Fragment fr = getParentFragment();

        boolean frVisible;

        if (fr != null && fr instanceof BaseFragment) {
            BaseFragment parentFragment = (BaseFragment) fr;
            frVisible = parentFragment.isFrVisible(this);
        } else {
            frVisible = mContext != null ? mContext.isFrVisible(this) : super.isVisible();
        }

        return frVisible;
    }

    /**
     * Base answer is false, so a BaseFragment parent that does not override this reports each of
     * its children as not visible.
     */
    public boolean isFrVisible(BaseFragment fragment) {
        return false;
    }

    /**
     * True only before the first onResume has completed.
     */
    protected boolean isFirstTimeStart() {
        return mFirstTimeStart;
    }

    /************************************** Content layout *****************************************/
    public View getContentView() {
        // Null until inflate or setContentView has supplied content, and again after
        // onDestroyView.
        return mContentView;
    }

    /**
     * Provide content view resource, use it to create a valid content view with an otpional
     * progress - empty view system.
     * @param layoutResId: use to short-hand setContentView(LayoutInflater.from(c).inflate(layoutResId)).
     */
    public void setContentView(int layoutResId) {
        // Inflated with mContext and no parent, so the root's layout params are dropped just as in
        // inflate.
        View contentView = LayoutInflater.from(mContext).inflate(layoutResId, null);
        setContentView(contentView);
    }

    /**
     * Provide content view, use it to create a valid content view with an otpional
     * progress - empty view system.
     * @param view
     */
    public void setContentView(View view) {

        // Get progress and empty view.
        ensureContent();

        // ensureContent runs first, so calling this before the view exists throws "Content view
        // not yet created" even for a null argument.
        if (view == null) {
            throw new IllegalArgumentException("Content view can't be null");
        }

        // A second call swaps the old content for the new view at the same index, so siblings in
        // the container keep their order; for example, content at index 1 is removed and the
        // replacement is added at index 1.
        if (mContentContainer instanceof ViewGroup) {
            ViewGroup contentContainer = (ViewGroup) mContentContainer;
            if (mContentView == null) {
                contentContainer.addView(view);
            } else {
                int index = contentContainer.indexOfChild(mContentView);
                contentContainer.removeView(mContentView);
                contentContainer.addView(view, index);
            }
            mContentView = view;
        } else {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
    }
    
    /**
     * Resolves the string resource, then defers to the text overload.
     */
    public void setEmptyText(int resId) {
        setEmptyText(getString(resId));
    }

    public void setEmptyText(CharSequence text) {
        Log.d(TAG, "Set empty content text: " + text);
        ensureContent();
        // The empty view is optional for validateSubViews but required here; when it is absent
        // this check also fails and throws.
        if (mEmptyView instanceof TextView) {
            mEmptyView.setText(text);
        } else {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
    }

    /**
     * Use to set progress text message.
     */
    public void setProgressText(int resId) {
        // Resolves the string resource, then defers to the text overload.
        setProgressText(getString(resId));
    }

    /**
     * Use to set progress text message.
     * @param text
     */
    public void setProgressText(CharSequence text) {
        Log.d(TAG, "Set progress content text: " + text);
        ensureContent();
        // validateSubViews already rejected a non-TextView, so this branch only fails if the views
        // were replaced after validation.
        if (mProgressTextView instanceof TextView) {
            TextView tv = (TextView)mProgressTextView;
            tv.setText(text);
        } else {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
    }

    /**
     * Fades between progress and content; true shows the progress container, false shows the
     * content.
     */
    public void showProgressView(final boolean shown) {
        showProgressView(shown, true);
    }

    /**
     * Switches instantly and clears any running fade.
     */
    public void showProgressViewNoAnimation(final boolean shown) {
        showProgressView(shown, false);
    }

    /**
     * ensureContent throws if there is no view yet, so both branches below can rely on the two
     * containers being set.
     */
    private void showProgressView(final boolean show, final boolean animate) {
        ensureContent();

        if (getActivity() != null) {
            // runOnUiThread runs the block immediately when called on the UI thread and posts it
            // otherwise, so this may be called from a worker thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Skips work when the requested state already holds. For example, show=true
                    // while mContentShown is already false means progress is visible, so it
                    // returns.
                    if (mContentShown == !show) {
                        return;
                     }
                    mContentShown = !show;
                    if (animate) {
                        // The two fades run in opposite directions: when showing progress, the
                        // progress container fades in and the content fades out, and the reverse
                        // when hiding it.
                        mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                (show ? android.R.anim.fade_in : android.R.anim.fade_out)));
                        mContentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                (!show ? android.R.anim.fade_in : android.R.anim.fade_out)));
                    } else {
                        mProgressContainer.clearAnimation();
                        mContentContainer.clearAnimation();
                    }
                    // Visibility is set right after starting the animations; exactly one of the
                    // two containers ends up VISIBLE and the other GONE.
                    mProgressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                    mContentContainer.setVisibility(!show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Without an attached activity the same steps run directly on the calling thread, and
            // any exception is discarded.
            try {
                if (mContentShown == !show) {
                    return;
                 }
                mContentShown = !show;
                if (animate) {
                    mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            (show ? android.R.anim.fade_in : android.R.anim.fade_out)));
                    mContentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            (!show ? android.R.anim.fade_in : android.R.anim.fade_out)));
                } else {
                    mProgressContainer.clearAnimation();
                    mContentContainer.clearAnimation();
                }
                mProgressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                mContentContainer.setVisibility(!show ? View.VISIBLE : View.GONE);

            } catch (Exception e) {}
        }
    }

    /**
     * @return the mIsEmpty
     */
    public boolean isContentEmpty() {
        // Reflects only the last setContentEmpty call, not what the content view holds.
        return mIsContentEmpty;
    }

    /**
     * @param isEmpty the mIsEmpty to set
     */
    public void setContentEmpty(boolean isEmpty) {

        // Get progress and empty view.
        ensureContent();

        // Content view must be inittialized
        if (mContentView == null) {
            // setContentEmpty toggles mContentView itself, so content must have been supplied by
            // inflate or setContentView first.
            throw new IllegalStateException("Content view must be initialized before");
        }

        // Only the empty view and the content view inside the container swap; the progress
        // container's visibility is left unchanged. mEmptyView must exist here, since it is not
        // null-checked.
        if (isEmpty) {
            mEmptyView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }

        // Recorded after the views change, so an exception above leaves the old flag in place.
        mIsContentEmpty = isEmpty;
    }

    /**
     * Looks the views up lazily, and only when a container reference is missing, for example after
     * the default onCreateView or after onDestroyView; once set, the cached references are reused
     * without re-checking.
     */
    private void ensureContent() {

        // Note that the parent fragment must have a valid content.
        if (mContentContainer == null || mProgressContainer == null) {
            View root = getView();

            // Calls made before onCreateView has returned, or after the view is destroyed and not
            // rebuilt, end here.
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }

            mProgressContainer = root.findViewById(R.id.BaseFragment_ProgressContainer);
            // Unlike inflate, the progress text is searched in the whole root, not only inside the
            // progress container.
            mProgressTextView = root.findViewById(R.id.BaseFragment_ProgressText);
            mContentContainer = root.findViewById(R.id.BaseFragment_ContentContainer);
            mEmptyView = (TextView)root.findViewById(R.id.BaseFragment_EmptyView);

            validateSubViews();
        }
    }

    /**
     * Check all custom views if there is one of them doesn't exist.
     */
    private void validateSubViews() {
        // Progress container, progress text and content container are required.
        if (mProgressContainer == null) {
            // Progress container, progress text and content container are required; each missing
            // one fails with a message naming its id.
            throw new RuntimeException("Your content must have a ViewGroup whose id attribute is 'R.id.BaseFragment_ProgressContainer'");
        }

        // The TextView type check also fails for null, so a view with the right id but the wrong
        // type is rejected as well.
        if (mProgressTextView == null || !(mProgressTextView instanceof TextView)) {
            throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.BaseFragment_ProgressText'");
        }

        if (mContentContainer == null) {
            throw new RuntimeException("Your content must have a ViewGroup whose id attribute is 'R.id.BaseFragment_ContentContainer'");
        }

        // The empty view is optional and always starts hidden; setContentEmpty is what reveals it.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        Log.d(TAG, "Validate view success.");
    }

    /************************************** Start activity for result *****************************************/

    @Override
    public void startActivity(Intent intent) {
        // Stamps the host's flattened component name into the intent so that a BaseFragment in the
        // started activity can report canGoUp as true.
        String componentName = mContext.getComponentName().flattenToString();
        if (componentName != null) {
            intent.putExtra(CConstants.EXTRA_PARENT_CONTEXT_CLASS, componentName);
        }

        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Same stamping as startActivity, but skipped when mContext is null, so the intent then
        // goes out without the parent extra.
        if (mContext != null) {
            String componentName = mContext.getComponentName().flattenToString();
            if (componentName != null) {
                intent.putExtra(CConstants.EXTRA_PARENT_CONTEXT_CLASS, componentName);
            }
        }

        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Defaults: no initial text, no hint (-1), OK and Cancel labels.
     */
    public void showOnFieldDialog(String title, final DialogCallback callback) {
        showOnFieldDialog(title, null, -1, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Defaults: no initial text, OK and Cancel labels.
     */
    public void showOnFieldDialog(String title, int hintText, final DialogCallback callback) {
        showOnFieldDialog(title, null, hintText, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Show a dialog with a EditText.
     * @param titleRsId - rs id of the title of the edit text field on.
     * @param hintText - rs id of the hint showed in the EditText.
     * @param callback - handle the new value or validate it.
     */
    public void showOnFieldDialog(int titleRsId, int hintText, final DialogCallback callback) {
        // Resolves the title resource, then uses no initial text and OK and Cancel labels.
        showOnFieldDialog(getString(titleRsId), null, hintText, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Show a dialog with a EditText.
     * @param title - title of the edit text field on.
     * @param defaultValue - default value is showed in a EditText.
     * @param callback - handle the new value or validate it.
     */
    public void showOnFieldDialog(String title, String defaultValue, final DialogCallback callback) {
        // A hint of -1 means no hint is set.
        showOnFieldDialog(title, defaultValue, -1, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    public void showOnFieldDialog(int titleRsId, String defaultValue, final DialogCallback callback) {
        // Resolves the title resource; no hint and OK and Cancel labels.
        showOnFieldDialog(getString(titleRsId), defaultValue, -1, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Show a dialog with a EditText.
     * @param title - title of the edit text field on.
     * @param defaultValue - default value is showed in a EditText.
     * @param callback - handle the new value or validate it.
     */
    public void showOnFieldDialog(String title, String defaultValue, int hintText, final DialogCallback callback) {
        // Fills in the OK and Cancel labels.
        showOnFieldDialog(title, defaultValue, hintText, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Show a dialog with a EditText.
     * @param titleRsId - rsId of title of the edit text field on.
     * @param defaultValue - default value is showed in a EditText.
     * @param callback - handle the new value or validate it.
     */
    public void showOnFieldDialog(int titleRsId, String defaultValue, int hintText, final DialogCallback callback) {
        // Resolves the title resource and fills in the OK and Cancel labels.
        showOnFieldDialog(getString(titleRsId), defaultValue, hintText, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }
    
    /**
     * Builds a single-field editor dialog: the callback can adjust the field, validates every
     * edit, and receives the final text from the positive button or the keyboard's enter or done
     * action.
     */
    public void showOnFieldDialog(String title, final String defaultValue, int hintText, 
            int positiveButtonLabel, int negativeButtonLabel, final DialogCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setInverseBackgroundForced(true);
        alertDialogBuilder.setTitle(title);

        LayoutInflater li = mContext.getLayoutInflater();  
        View view = li.inflate(R.layout.one_field_editor_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.Commons_TextField);
        final TextView messageText = (TextView) view.findViewById(R.id.Commons_Message);
        alertDialogBuilder.setView(view);

        // Any negative hint id, as the overloads pass with -1, leaves the field without a hint.
        if (hintText >= 0) {
            input.setHint(hintText);
        }

        // Initial text goes in with the cursor at its end; for example, "abc" puts the selection
        // at 3. Null or empty leaves the field blank.
        if (!Strings.isNullOrEmpty(defaultValue)) {
            input.setText(defaultValue);
            input.setSelection(defaultValue.length());
        }

        // Called before the buttons are added or the dialog exists, so the callback can only
        // configure the EditText itself here.
        if (callback != null) {
            callback.didLoadCustomView(input);
        }

        // Set positive button - handle clicked action on the positive button.
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
            // Builder buttons dismiss the dialog after the click, so only the keyboard needs
            // hiding here.
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.didTapOnPositiveButton(dialog, input.getText().toString());
                }

                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        
        // Set negative button - handle clicked action on the negative button.
        alertDialogBuilder.setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {
        
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed explicitly after the callback and after the keyboard is hidden.
                if (callback != null) {
                    callback.didTapOnNegativeButton(dialog);
                }
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        // Set editor field listeners.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Attached after the default text was set, so the initial value is not validated and the
        // positive button starts enabled until the first edit.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                String name = input.getText().toString();
                // Looked up on each change; the dialog is shown before the user can type, so the
                // button exists by then.
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                if (callback != null) {
                    // Example: with default "abc", typing back to "abc" gives true, and the
                    // invalid message stays hidden even when validation rejects it.
                    boolean isEqDefaultValue = name.equals(defaultValue);
                    boolean ok = callback.validateTextOnField(name, isEqDefaultValue);
                    positiveButton.setEnabled(ok);
                    // An error message appears only for a rejected value that differs from the
                    // default and only when the callback returns non-empty text; otherwise the
                    // message is hidden.
                    if (!ok && !isEqDefaultValue) {
                        String invalidText = callback.getInvalidMessageForTextOnField(name);
                        if (!Strings.isNullOrEmpty(invalidText)) {
                            messageText.setVisibility(View.VISIBLE);
                            messageText.setText(invalidText);
                        }
                    } else {
                        messageText.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Lets enter or the done action submit the dialog, but only while validation has left the
        // positive button enabled.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If the key is "enter" or the action is "done"
                // while validation leaves the positive button enabled
                if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                    (actionId == EditorInfo.IME_ACTION_DONE)) &&
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()) {
                    // Perform action on key press
                    if (callback != null) {
                        // The dialog itself is passed as the DialogInterface, matching what the
                        // positive button's listener receives.
                        callback.didTapOnPositiveButton(alertDialog, input.getText().toString());
                    }

                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                    alertDialog.dismiss();
                }
                // Returning false lets the editor's default handling run as well.
                return false;
            }

        });
        // The dialog is created before show, so the watcher and editor listeners can reference it;
        // didShowDialog below runs after show, when the buttons exist.
        alertDialog.show();

        if (callback != null) {
            callback.didShowDialog(alertDialog);
        }
    }

    /**
     * Show a dialog just a message with ok and cancel button.
     * @param title - title of the dialog
     * @param message - content of the dialog
     * @param callback - handle the yes/no result.
     */
    public void showDialogWithMessage(String title, String message, final DialogCallback callback) {
        // Uses OK and Cancel labels.
        showDialogWithMessage(title, message, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Resolves both resources and uses OK and Cancel labels.
     */
    public void showDialogWithMessage(int titleRsId, int messageRsId, final DialogCallback callback) {
        showDialogWithMessage(getString(titleRsId), getString(messageRsId), R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Resolves title and message resources, then keeps the given labels.
     */
    public void showDialogWithMessage(int titleRsId, int messageRsId, int positiveButtonLabel, int negativeButtonLabel, final DialogCallback callback) {
        showDialogWithMessage(getString(titleRsId), getString(messageRsId), positiveButtonLabel, negativeButtonLabel, callback);
    }

    /**
     * Resolves only the title resource.
     */
    public void showDialogWithMessage(int titleRsId, String message, int positiveButtonLabel, int negativeButtonLabel, final DialogCallback callback) {
        showDialogWithMessage(getString(titleRsId), message, positiveButtonLabel, negativeButtonLabel, callback);
    }

    /**
     * Resolves only the message resource.
     */
    public void showDialogWithMessage(String title, int messageRsId, int positiveButtonLabel, int negativeButtonLabel, final DialogCallback callback) {
        showDialogWithMessage(title, getString(messageRsId), positiveButtonLabel, negativeButtonLabel, callback);
    }

    /**
     * Show a dialog just a message with 2 button. A button label can be -1 to ignore the button.
     * @param title - title of the dialog.
     * @param message - message content.
     * @param positiveButtonLabel - positive button. Can be <b>-1</b> to ignore.
     * E.g: R.string.Ok, ...
     * @param negativeButtonLabel - negative button. Can be <b>-1</b> to ignore.
     * E.g: R.string.Cancel, ...
     * @param callback - handle the yes/no result.
     */
    public void showDialogWithMessage(String title, String message, 
            int positiveButtonLabel, int negativeButtonLabel, final DialogCallback callback) {
        // Built from getActivity rather than mContext, unlike the other dialogs here.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setInverseBackgroundForced(true);
        
        // A negative label such as -1 leaves this button out of the dialog entirely.
        if (positiveButtonLabel >= 0) {
            builder.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (callback != null) {
                        // No explicit dismiss is needed because builder buttons close the dialog
                        // after their listener runs.
                        callback.didTapOnPositiveButton(dialog);
                    }
                }
            });
        }
        
        if (negativeButtonLabel >= 0) {
            builder.setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {
        
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (callback != null) {
                        callback.didTapOnNegativeButton(dialog);
                    }
                    dialog.dismiss();
                }
            });
        }
        
        // Null or empty title and message are skipped, so the dialog can show only buttons.
        if (!Strings.isNullOrEmpty(title)) {
            builder.setTitle(title);
        }
        
        if (!Strings.isNullOrEmpty(message)) {
            builder.setMessage(message);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A title id of 0 becomes an empty string, which the target overload treats as no title.
     */
    public void showDialogToSelectItem(int titleRsId, ArrayList<String> items, final DialogCallback callback) {
        showDialogToSelectItem((titleRsId > 0) ? getString(titleRsId) : "", items, R.string.Commons_Cancel, callback);
    }

    /**
     * Same zero-id rule for the title, with the caller's negative button label.
     */
    public void showDialogToSelectItem(int titleRsId, ArrayList<String> items, int negativeButton, final DialogCallback callback) {
        showDialogToSelectItem((titleRsId > 0) ? getString(titleRsId) : "", items, negativeButton, callback);
    }

    /**
     * items must be non-null; it is copied into an array whose order gives the indices reported to
     * the callback.
     */
    public void showDialogToSelectItem(String title, ArrayList<String> items, int negativeButton, final DialogCallback callback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        if (!Strings.isNullOrEmpty(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog.setInverseBackgroundForced(true);

        // A tap on an item reports its zero-based index; the list dialog closes itself after the
        // selection.
        alertDialog.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   if (callback != null) {
                       callback.didSelectItem(dialog, which);
                   }
               }
        });

        // Cancel reports the negative tap and dismisses.
        alertDialog.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.didTapOnNegativeButton(dialog);
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Resolves the title and uses a Cancel button.
     */
    public void showDialogToSelectSingleItem(int titleRsId, ArrayList<String> items, final int currentItemIndex, final DialogCallback callback) {
        showDialogToSelectSingleItem(getString(titleRsId), items, currentItemIndex, R.string.Commons_Cancel, callback);
    }

    /**
     * Uses a Cancel button.
     */
    public void showDialogToSelectSingleItem(String title, ArrayList<String> items, final int currentItemIndex, final DialogCallback callback) {
        showDialogToSelectSingleItem(title, items, currentItemIndex, R.string.Commons_Cancel, callback);
    }

    /**
     * Radio-style list with currentItemIndex pre-checked; -1 checks none.
     */
    public void showDialogToSelectSingleItem(String title, ArrayList<String> items, final int currentItemIndex,
            int negativeButton, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
        builder.setInverseBackgroundForced(true);
        builder.setTitle(title);
        builder.setInverseBackgroundForced(true);
        builder.setSingleChoiceItems(items.toArray(new String[items.size()]), currentItemIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.didSelectItem(dialog, which);
                }
                // Selecting a row reports its index and closes the dialog at once, so no confirm
                // button is needed.
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        // A null listener means the negative button just closes the dialog and the callback is not
        // told.
        builder.setNegativeButton(negativeButton, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show a dialog with custom view.
     * @param titleRsId - rs id of the title show on the dialog.
     * @param layoutRsId - the layout resource id that will be inflated and added to the Alert dialog.
     * @param callback - for action callback.
     * @return the view that was added to the dialog.
     */
    public View showDialogWithCustomView(int titleRsId, int layoutRsId, final DialogCallback callback) {
        // Resolves the title and uses OK and Cancel labels.
        return showDialogWithCustomView(getString(titleRsId), layoutRsId, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * Uses OK and Cancel labels.
     */
    public View showDialogWithCustomView(String title, int layoutRsId, final DialogCallback callback) {
        return showDialogWithCustomView(title, layoutRsId, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
    }

    /**
     * No title and no buttons (-1 for both), so the custom view must provide its own way to close
     * or act.
     */
    public View showDialogWithCustomView(int layoutRsId, final DialogCallback callback) {
        return showDialogWithCustomView(null, layoutRsId, -1, -1, callback);
    }

    /**
     * Show a dialog with custom view.
     * @param title - the title show on the dialog.
     * @param layoutRsId - the layout resource id that will be inflated and added to the Alert dialog.
     * @param callback - for action callback.
     * @return the view that was added to the dialog.
     */
    public View showDialogWithCustomView(String title, int layoutRsId, int positiveButtonRsId,
            int negativeButtonRsId, final DialogCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // Only a null title is skipped here; an empty string still sets an empty title.
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setInverseBackgroundForced(true);

        // Inflate the view.
        LayoutInflater li = mContext.getLayoutInflater();  
        View view = li.inflate(layoutRsId, null);
        alertDialogBuilder.setView(view);

        // Called before the dialog is built so the caller can wire up the inflated view.
        if (callback != null) {
            callback.didLoadCustomView(view);
        }

        // Same -1 convention as showDialogWithMessage for leaving a button out.
        if (positiveButtonRsId >= 0) {
            alertDialogBuilder.setPositiveButton(positiveButtonRsId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.didTapOnPositiveButton(dialog);
                    }
                }
            });
        }

        if (negativeButtonRsId >= 0) {
            alertDialogBuilder.setNegativeButton(negativeButtonRsId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.didTapOnNegativeButton(dialog);
                    }
                    dialog.dismiss();
                }
            });
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Fires for every way the dialog closes, whether through buttons, back press or outside
        // touch.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.didDismissDialog(dialogInterface);
                }
            }
        });

        // After show the positive button starts disabled; the callback must enable it, for example
        // in didShowDialog or from listeners set up in didLoadCustomView.
        alertDialog.show();
        // Disable the positive button. Note: Must call this line after alertDialog.show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        if (callback != null) {
            callback.didShowDialog(alertDialog);
        }

        // Returns the inflated view so the caller can read its inputs later.
        return view;
    }
    
    /**
     * icon, title and message are resource ids, and each is applied only when positive; the
     * buttons are fixed Yes and No labels.
     */
    public void showYesNoDialog(int icon, int title, int message, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
        builder.setCancelable(true);
        if (icon > 0) {
            builder.setIcon(icon);
        }
        if (title > 0) {
            builder.setTitle(mContext.getResources().getString(title));
        }
        if (message > 0) {
            builder.setMessage(mContext.getResources().getString(message));
        }
        builder.setInverseBackgroundForced(true);

        // Both buttons notify the callback and then dismiss.
        builder.setPositiveButton(mContext.getResources().getString(R.string.Commons_Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.didTapOnPositiveButton(dialog);
                }
                dialog.dismiss();
            }
        });
    
        builder.setNegativeButton(mContext.getResources().getString(R.string.Commons_No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.didTapOnNegativeButton(dialog);
                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Title and message are applied as given; the icon only when its id is positive.
     */
    public void showContinueCancelDialog(int icon, String title, String message, final DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
		builder.setCancelable(true);
		if (icon > 0) {
    		builder.setIcon(icon);
    	}
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(mContext.getResources().getString(R.string.Commons_Continue), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		if (callback != null) {
	    			callback.didTapOnPositiveButton(dialog);
	    		}
	    		dialog.dismiss();
	    	}
	    });
    
		builder.setNegativeButton(mContext.getResources().getString(R.string.Commons_Cancel), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		if (callback != null) {
	    			callback.didTapOnNegativeButton(dialog);
	    		}
	    		dialog.dismiss();
	    	}
	    });

		AlertDialog alert = builder.create();
		alert.show();

		// didShowDialog runs after show, so the callback can reach the dialog's buttons.
		if (callback != null) {
			callback.didShowDialog(alert);
		}
    }

	/**
	 * Not cancelable, so the only way to close it is the OK button; the icon id is applied
	 * unchecked.
	 */
	public void showOkDialog(int icon, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(mContext.getResources().getString(R.string.Commons_Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	    		
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Cancelable, with OK and Cancel buttons that each notify the callback and dismiss; the icon
     * id is applied unchecked.
     */
    public void showOkCancelDialog(int icon, String title, String message, final DialogCallback callback) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
		builder.setCancelable(true);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton(
		        mContext.getResources().getString(R.string.Commons_Ok),
		        new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.didTapOnPositiveButton(dialog);
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(mContext.getResources().getString(R.string.Commons_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.didTapOnNegativeButton(dialog);
				}
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		// Lets the callback reach the shown dialog, for example to adjust its buttons.
		if (callback != null) {
			callback.didShowDialog(alert);
		}
    	}

	/**
	 * A null button listener means OK simply closes the dialog.
	 */
	public void showErrorDialog(int title, int message) {
		new AlertDialog.Builder(mContext)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.Commons_Ok, null).show();
	
    }

    /**
     * Same as the other overload but with literal message text.
     */
    public void showErrorDialog(int title, String message) {
    		new AlertDialog.Builder(mContext)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.Commons_Ok, null).show();
    }

    /**
     * Short toast with the shared done text.
     */
    public void showSuccessToast() {
        Toast.makeText(mContext, R.string.Commons_Done, Toast.LENGTH_SHORT).show();
    }

    /**
     * Short toast with the shared error text.
     */
    public void showErrorToast() {
        Toast.makeText(mContext, R.string.Commons_Error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted to the UI thread so it can be called from a background thread; getActivity must be
     * non-null at call time.
     */
    public void showMessageToast(final String message) {
        getActivity().runOnUiThread(new Runnable(){
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows directly, so it must be called on the UI thread.
     */
    public void showMessageToast(int messageRsId) {
        Toast.makeText(mContext, messageRsId, Toast.LENGTH_SHORT).show();
    }
}
