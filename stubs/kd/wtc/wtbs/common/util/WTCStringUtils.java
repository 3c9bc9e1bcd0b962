// Stand-in for the platform's wtbs module: string utilities.
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    public static String joinStr(String[] parts) {
        return String.join("", parts);
    }
}
