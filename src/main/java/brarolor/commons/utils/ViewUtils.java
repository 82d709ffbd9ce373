/*
 * Hands out view ids for views made in code, through View.generateViewId.
 */
package brarolor.commons.utils;

import android.view.View;

public class ViewUtils {

    /**
     * A view id that no other generated id and no aapt-generated id uses.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
