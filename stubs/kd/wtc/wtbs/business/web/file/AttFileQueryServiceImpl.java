// Stand-in for the platform's attendance file service: queries the table wtp_attfilebase.
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class AttFileQueryServiceImpl {

    public static AttFileQueryServiceImpl getInstance() {
        return new AttFileQueryServiceImpl();
    }

    /**
     * Gives the file F7 the permitted orgs of its managing org tree (none: every org).
     */
    public void setFileF7OrgPerm(ListShowParameter parameter, String entityNumber, String appId) {
        HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(appId, entityNumber);
        if (!result.hasAllOrgPerm()) {
            parameter.setCustomParam("hasPermOrgIds", result.getHasPermOrgs());
        }
    }

    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("boid", "=", param.getBoId()));
        if (param.getBeCurrent() != null) {
            filters.add(new QFilter("iscurrentversion", "=", param.getBeCurrent()));
        }
        if (param.getUsableStatus() != null) {
            filters.add(new QFilter("usablestatus", "in", param.getUsableStatus()));
        }
        if (param.getAttStatus() != null) {
            filters.add(new QFilter("attstatus", "in", param.getAttStatus()));
        }
        return Arrays.asList(new HRBaseServiceHelper("wtp_attfilebase").query("boid,name", filters.toArray(new QFilter[0])));
    }
}
