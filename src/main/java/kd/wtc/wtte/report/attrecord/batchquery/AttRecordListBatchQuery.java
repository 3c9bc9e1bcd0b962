/*
 * Fetches one batch of daily attendance records: base rows from wtdtd_attrecordbase matching the
 * filter from getBatchQFilter, and detail rows from wtdtd_attrecorddetail limited to the same
 * batch ids and to the report's detail filters. Both sets are passed to joinDataSet, which this
 * class inherits from Callable. Both select lists expose an attmain column, the base id under that
 * alias and the detail's own attmain field.
 */
package kd.wtc.wtte.report.attrecord.batchquery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyItemRptExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtte.business.attreport.ReportListHelper;
import kd.wtc.wtte.business.viewcalsteps.AttRecordService;

/**
 * description: 查询基础与明细信息
 */
public class AttRecordListBatchQuery implements Callable<DataSet> {
    /**
     * 明细表SELECTS
     */
    private static final String SELECTS_DETAIL = "id," +
            "case when attitemtype = '0' then '1' " +
            "when attitemtype = '1' then 'false' end attitemtype," +
            "valuestring,attmain attmain," +
            "attitemid.name attitemname," +
            "attitemid.number attitemnumber," +
            "attitemvid";

    /**
     * 基础表SELECTS
     */
    private static final String SELECTS_BASE =  "id attmain," +
            "personid personid," +
            "owndate owndate," +
            "datetype datetype ," +
            "shiftvid shiftvid," +
            "orgid orgid," +
            "departmentvid departmentvid," +
            "companyvid companyvid,"+
            "positionvid positionvid,"+
            "jobvid jobvid," +
            "mode mode," +
            "perattperiodid attperiod," +
            "calculatedate calculatedate," +
            "createtime createtime," +
            "reckoner reckoner," +
            "attfilevid attfilevid," +
            "attfilevid.personnum attpersonnumber," +
            "personid.number," +
            "attfileid attfileid," +
            "attfileid attfile," +
            "attfilevid.empgroup empgroup," +
            "affiliateadminorgvid affiliateadminorgvid," +
            "attfilevid.dependencytype dependencytype," +
            "managescopevid managescopevid," +
            "attfilevid.agreedlocation agreedworkplace," +
            "attfilevid.workplace workplace," +
            "attfilevid.dependency dependency";

    // 明细筛选条件
    private List<QFilter> detailFilters;
    private ReportQueryParam reportQueryParam;
    private WTCPluginProxy<AttRecordDailyItemRptExtPlugin> extPlugin;


    public AttRecordListBatchQuery(ReportQueryParam reportQueryParam, WTCPluginProxy<AttRecordDailyItemRptExtPlugin> extPlugin){
        // Detail filters are built once per query object with the daily flag false; each call
        // works on a copy.
        this.detailFilters = AttRecordService.getDetailFilter(false, reportQueryParam, extPlugin);
        this.reportQueryParam = reportQueryParam;
        this.extPlugin = extPlugin;
    }

    @Override
    public DataSet call(QFilter qFilter) {
        DataSet dataSetBase = ReportListHelper.getInstance().queryDataSet("wtdtd_attrecordbase", SELECTS_BASE, new QFilter[]{qFilter}, null);

        // The ids come from the same current batch rows that getBatchQFilter read, so base and
        // detail cover the same records.
        Set<Long> ids = reportQueryParam.byBatchInfo().getCurrentBatchRows().stream().map(row -> row.getLong(0)).collect(Collectors.toSet());

        // Copying keeps the stored list unchanged, so the attmain filter added below does not pile
        // up across calls.
        List<QFilter> detailFilter = new ArrayList<>(this.detailFilters);
        if (CollectionUtils.isNotEmpty(extPlugin.getPlugins())) {
            detailFilter = AttRecordService.getExtDetailQFilters(extPlugin, detailFilter, reportQueryParam);
        }
        // Added after any extension rewrite, so the batch restriction holds whatever filters the
        // plugins return.
        detailFilter.add(new QFilter("attmain", "in", ids));

        // The detail select maps attitemtype '0' to '1' and '1' to 'false'; any other value yields
        // null because the case has no else.
        DataSet dataSetDetail = ReportListHelper.getInstance().queryDataSet("wtdtd_attrecorddetail", SELECTS_DETAIL, detailFilter.toArray(new QFilter[0]), null);
        return joinDataSet(dataSetBase, dataSetDetail);
    }

    @Override
    public List<QFilter> getBatchQFilter(List<Row> batchRows) {
        // One in-filter over all batch ids, so each batch is a single call.
        Set<Long> ids = batchRows.stream().map(row -> row.getLong(0)).collect(Collectors.toSet());
        return Lists.newArrayList(new QFilter("id", "in", ids));
    }
}
