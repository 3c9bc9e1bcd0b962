// Stand-in for the platform's HR permission service: turns the current user's permitted orgs into a filter.
package kd.wtc.wtbs.business.auth;

import kd.bos.list.ListShowParameter;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class HRAuthService {

    public static HRAuthService getInstance() {
        return new HRAuthService();
    }

    /**
     * Null when the user may see every org.
     */
    public QFilter getAllPermOrgs(String appId, String entityNumber, String property) {
        HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(appId, entityNumber);
        return result.hasAllOrgPerm() ? null : new QFilter(property, "in", result.getHasPermOrgs());
    }

    /**
     * Keeps the permitted orgs of the list's app in the page cache.
     */
    public void genPermOrgResultWithSubCache(ListShowParameter parameter, boolean withSub, PageCache pageCache) {
        HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(parameter.getAppId(), null);
        pageCache.put("hasPermOrgs", result.hasAllOrgPerm() ? "all" : result.getHasPermOrgs().toString());
    }
}
