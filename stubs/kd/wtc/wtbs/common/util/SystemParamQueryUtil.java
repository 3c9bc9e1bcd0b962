// Stand-in for the platform's system parameters: read from system properties.
package kd.wtc.wtbs.common.util;

public class SystemParamQueryUtil {

    public static Boolean isFrozenOpen() {
        return getBoolean("isFrozenOpen", true);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.parseBoolean(System.getProperty("wtc.param." + key, String.valueOf(defaultValue)));
    }
}
