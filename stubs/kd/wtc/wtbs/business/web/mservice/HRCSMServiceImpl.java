// Stand-in for the platform's HR data rule service: the user's data rule as a filter on the org property.
package kd.wtc.wtbs.business.web.mservice;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.auth.HRAuthService;

public class HRCSMServiceImpl {

    public static HRCSMServiceImpl getInstance() {
        return new HRCSMServiceImpl();
    }

    /**
     * Null when the user may see every org.
     */
    public QFilter getDataRuleForBdProp(long userId, String appId, String entityNumber, String property, String permItemId,
            Map<String, Object> params) {
        return HRAuthService.getInstance().getAllPermOrgs(appId, entityNumber, property);
    }
}
