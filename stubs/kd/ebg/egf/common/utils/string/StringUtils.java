// Host platform stand-in (stubs/kd), not the host's code: string helpers.
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Keeps every empty field, the one after a closing separator too: "a||b|" gives a, "", b, "". */
    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator), -1);
    }
}
