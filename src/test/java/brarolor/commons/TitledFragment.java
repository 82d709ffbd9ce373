/*
 * A BaseFragment for tests that takes its title from a "title" argument and records what reaches
 * it: counts of its active and inactive calls and the last result's request code, while two public
 * flags decide what the home and result handlers return.
 */
package brarolor.commons;

import brarolor.commons.activity.BaseFragment;

import android.content.Intent;
import android.os.Bundle;

/**
 * A page or stack entry as an app of the library writes one: titled by its "title" argument, and
 * counting how often it was made active and inactive and which results reached it.
 */
public class TitledFragment extends BaseFragment {

    public int activeCount;
    public int inactiveCount;
    /**
     * -1 means no result has reached this fragment yet.
     */
    public int lastRequestCode = -1;
    public boolean handlesHome;
    /**
     * True by default, so a result counts as handled unless a test clears it.
     */
    public boolean handlesResults = true;

    public static TitledFragment titled(String title) {
        TitledFragment fragment = new TitledFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getTitle() {
        // A fragment made without arguments has a null title instead of failing.
        return getArguments() == null ? null : getArguments().getString("title");
    }

    @Override
    public void onActive() {
        super.onActive();
        activeCount++;
    }

    @Override
    public void onInActive() {
        super.onInActive();
        inactiveCount++;
    }

    @Override
    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent intent) {
        lastRequestCode = requestCode;
        return handlesResults;
    }

    @Override
    public boolean handleHomeButtonAction() {
        return handlesHome;
    }
}
