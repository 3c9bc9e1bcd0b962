// Stand-in for the platform's wtbs module: the project parameters, from system properties.
package kd.wtc.wtbs.common.helper;

public class WTCAppContextHelper {

    public static ProjectParams getProjectParams() {
        return new ProjectParams();
    }

    public static class ProjectParams {

        public Integer getInteger(String key, int defaultValue) {
            return Integer.getInteger(key, defaultValue);
        }
    }
}
