// Stand-in for the platform's org service: the HR root org, from a system property.
package kd.wtc.wtbs.common.util;

public class WTCOrgUnitServiceHelper {

    public static long getHRDefaultRootOrgId() {
        return Long.getLong("wtc.hrrootorgid", 1L);
    }
}
