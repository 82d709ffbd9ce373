/*
 * A support ViewPager with only the code constructor, so it can be made in code but not inflated
 * from layout XML.
 */
package brarolor.commons.widget;

import android.content.Context;

/**
 * The pager that TabbedActivity and TabbedFragment build in code.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }
}
