/*
 * Pairs a parsed ZXing result with the string resource for its kind's title: subclasses only pick
 * the resource, and getDisplayContents returns the parsed result's display text.
 */
package com.welrano.base.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * What the start screen shows for one kind of barcode content: the title of its kind and the
 * contents in readable form.
 */
public abstract class ResultHandler {

    private final ParsedResult result;
    private final int displayTitle;

    /**
     * Package-private, so only handlers in this package can be made.
     */
    ResultHandler(Activity activity, ParsedResult result, int displayTitle) {
        this.result = result;
        this.displayTitle = displayTitle;
    }

    /**
     * The string resource naming this kind of result.
     */
    public int getDisplayTitle() {
        return displayTitle;
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult();
    }
}
