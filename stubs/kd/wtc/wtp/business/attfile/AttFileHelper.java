// Stand-in for the platform's wtp module: the employee group types the user may pick, from a system property.
package kd.wtc.wtp.business.attfile;

import java.util.Arrays;
import java.util.List;

public class AttFileHelper {

    public static List<String> getAuthEmpGroupType() {
        return Arrays.asList(System.getProperty("wtc.empgrouptypes", "1,2").split(","));
    }
}
