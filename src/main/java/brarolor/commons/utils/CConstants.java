/*
 * String key constants for a title, a title resource id, a fragment class and a parent context
 * class.
 */
package brarolor.commons.utils;

public class CConstants {

    public static final String EXTRA_TITLE           = "title";
    public static final String EXTRA_TITLE_RS_ID     = "titleRsId";
    public static final String EXTRA_FRAGMENT_CLASS  = "frmtClzz";
    public static final String EXTRA_PARENT_CONTEXT_CLASS = "parentContextClzz";

}
