/*
 * Extracts a file extension from a path string.
 */
package brarolor.commons.utils;

public class FilenameUtils {

    /**
     * The text after the last dot of the file name, "" when the name has no dot, and null for a
     * null path. A dot in a folder name does not count.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // For "a.b/c" the dot is at 1 and the slash at 3, so the result is ""; "c.tar.gz" gives
        // "gz".
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
