/*
 * Null-tolerant helpers that turn a null string into "" and treat a null list as empty.
 */
package brarolor.commons.utils;

import java.util.List;

public class VoidNullEmptyUtils {

    /**
     * "" for null, otherwise the string itself.
     */
    public static String avoidNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * True for a null or empty list.
     */
    public static boolean isVoid(List<?> list) {
        return list == null || list.isEmpty();
    }
}
