/*
 * Two display styles for a page indicator: tab or line.
 */
package brarolor.commons.widget;

public enum PageIndicatorStyle {
	Tab, Line
}
