/*
 * Supplies empty before and during callbacks so that a subclass writes only afterTextChanged,
 * which stays abstract.
 */
package brarolor.commons.widget;

import android.text.Editable;

/**
 * A text watcher for callers that only need afterTextChanged.
 */
public abstract class TextWatcher implements android.text.TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable editable);
}
