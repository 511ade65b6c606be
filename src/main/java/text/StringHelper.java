package text;

/**
 * String building helpers.
 */
public class StringHelper {

    /**
     * Appends first and second to builder and returns the whole text, so a null part shows as
     * "null".
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
