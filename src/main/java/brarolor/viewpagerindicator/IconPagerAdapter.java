package brarolor.viewpagerindicator;

/**
 * 
 * PagerAdapter which indicates an icon next to the title given
 *
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code position}
	 */
	int getIconResId(int position);

	// From PagerAdapter
	int getCount();
}
