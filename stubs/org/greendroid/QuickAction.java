/*
 * Stand-in for GreenDroid's QuickAction, which no package registry serves: one action of a
 * QuickActionWidget, with only the title that brarolor.commons reads. Written for this project.
 */
package org.greendroid;

public class QuickAction {

    public final CharSequence mTitle;

    public QuickAction(CharSequence title) {
        mTitle = title;
    }
}
