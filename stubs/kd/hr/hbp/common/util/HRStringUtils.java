// Stand-in for the platform's hbp module: string utilities.
package kd.hr.hbp.common.util;

public class HRStringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
