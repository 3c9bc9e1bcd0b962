// Stand-in for the platform's permission service: the current user's permitted orgs, from the table wtc_userpermorg (no row: every org).
package kd.wtc.wtbs.business.auth;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class WTCBizDataPermissionServiceImpl {

    public static WTCBizDataPermissionServiceImpl getInstance() {
        return new WTCBizDataPermissionServiceImpl();
    }

    public HasPermOrgResult getAllPermOrgs(String appId, String entityNumber) {
        List<Long> orgIds = new ArrayList<>();
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("permorg", "wtc_userpermorg", "orgid",
                new QFilter[]{new QFilter("userid", "=", RequestContext.get().getCurrUserId())}, "orgid")) {
            dataSet.forEachRemaining(row -> orgIds.add(row.getLong(0)));
        }
        return new HasPermOrgResult(orgIds);
    }
}
