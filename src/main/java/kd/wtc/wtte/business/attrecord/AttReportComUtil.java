/*
 * Builds F7 filters that limit the choices to values used by records the current user may see. The
 * two entry points fix the entity, one for daily detail records and one for totals, and both call
 * getF7ViewAuthQFilter. That method asks HRAuthService for the permitted orgs on the entity's
 * orgid field, reads the prop column of the matching records and returns an in-filter over those
 * values.
 */
package kd.wtc.wtte.business.attrecord;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;

/**
 * @Description: 考勤记录报表F7的查看权限
 */
public class AttReportComUtil {

    /**
     * F7只列出当前用户在考勤记录（明细项目）中可见的值；不受限时为null
     */
    public static QFilter getAttRecordF7ViewAuthQFilter(String prop) {
        return getF7ViewAuthQFilter("wtdtd_attrecordbase", prop);
    }

    /**
     * F7只列出当前用户在考勤记录（汇总项目）中可见的值；不受限时为null
     */
    public static QFilter getAttRecordTotalF7ViewAuthQFilter(String prop) {
        return getF7ViewAuthQFilter("wtctd_atttotalbase", prop);
    }

    /**
     * 实体中有权限组织的记录的prop值，作为F7的id（prop以.number结尾时为编码）条件
     */
    public static QFilter getF7ViewAuthQFilter(String entityName, String prop) {
        QFilter orgFilter = HRAuthService.getInstance().getAllPermOrgs("wtte", entityName, "orgid");
        // A null org filter is passed on as null, so the caller adds no F7 filter.
        if (orgFilter == null) {
            return null;
        }
        Set<Object> values = new LinkedHashSet<>();
        try (DataSet dataSet = new HRBaseServiceHelper(entityName).queryDataSet("AttReportComUtil", prop, new QFilter[]{orgFilter}, null)) {
            dataSet.forEachRemaining(row -> values.add(row.get(0)));
        }
        // For example prop "attfileid.number" yields number in (...) and any other prop yields id
        // in (...); the set drops duplicates and keeps first-seen order.
        return new QFilter(prop.endsWith(".number") ? "number" : "id", QCP.in, values);
    }
}
