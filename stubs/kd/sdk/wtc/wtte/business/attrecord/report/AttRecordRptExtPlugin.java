// Stand-in for the platform's SDK: the extension point of the attendance record reports; each hook keeps the value it is given.
package kd.sdk.wtc.wtte.business.attrecord.report;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

public interface AttRecordRptExtPlugin {

    default String getBaseSort(String baseSort) {
        return baseSort;
    }

    default String getDetailSort(String detailSort) {
        return detailSort;
    }

    default List<QFilter> getBaseQFilters(List<QFilter> baseQFilters, ReportQueryParam queryParam) {
        return baseQFilters;
    }

    default List<QFilter> getDetailQFilters(List<QFilter> detailQFilters, ReportQueryParam queryParam) {
        return detailQFilters;
    }
}
