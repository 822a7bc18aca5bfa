/*
 * Identity name mapping: both methods return the given name unchanged, ignoring owner and
 * descriptor.
 */
package elvifen.util;

/** Name mapping helpers; names are returned unchanged. */
public final class MappingUtil {
    private MappingUtil() {}

    /** Returns the class name unchanged. */
    public static String mapClass(String name) {
        return name;
    }

    /** Returns the field name unchanged. */
    public static String mapField(String owner, String name, String desc) {
        return name;
    }
}
