/*
 * Pairs a package name with its label; sorting and the list text use the label, while
 * getPackageName gives the package name.
 */
package com.welrano.base.share;

/**
 * An installed app as the picker lists it: by its label, sorted by label.
 */
final class AppInfo implements Comparable<AppInfo> {

    private final String packageName;
    private final String label;

    AppInfo(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    String getPackageName() {
        return packageName;
    }

    @Override
    public int compareTo(AppInfo another) {
        // Case is ignored, so "camera" sorts before "Maps"; two apps with equal labels compare as
        // 0.
        return label.compareToIgnoreCase(another.label);
    }

    /**
     * The list shows this text.
     */
    @Override
    public String toString() {
        return label;
    }
}
