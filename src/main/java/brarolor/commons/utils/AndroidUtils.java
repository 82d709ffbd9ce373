/*
 * Reads an integer from the application's manifest meta-data through the package manager.
 */
package brarolor.commons.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AndroidUtils {

    /**
     * The integer value of the application's meta-data entry with this name, or null when the
     * entry is absent or not an integer.
     */
    public static Integer getMetaDataInteger(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // A value declared as text or as a float gives null, not a converted number.
            return value instanceof Integer ? (Integer) value : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
