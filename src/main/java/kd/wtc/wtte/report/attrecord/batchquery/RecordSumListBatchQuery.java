/*
 * Fetches one batch of period summary records for the summary report: base rows from
 * wtctd_atttotalbase and detail rows from wtctd_atttotaldetail, both limited to the ids in column
 * 0 of the current batch rows, then passes them to joinDataSet inherited from Callable. Detail
 * rows are also filtered by the report's period summary detail filters, optionally rewritten by
 * extension plugins.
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
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordPeriodItemRptExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtte.business.attreport.ReportListHelper;
import kd.wtc.wtte.business.viewcalsteps.AttRecordService;

/**
 * description: 查询基础与明细信息
 */
public class RecordSumListBatchQuery implements Callable<DataSet> {
    /**
     * 明细表SELECTS
     */
    private static final String SELECTS_DETAIL = "id, attmain attmain, " +
            "perattperiodid," +
            "attitemvid, " +
            "attitemvid.isorginattitem isorginattitem, " +
            "perattperiodid attperiod, " +
            " valuelong, " +
            "attitemid.dataaccuracy dataaccuracy,"+
            "attitemvid.number attitemnumber";

    /**
     * 基础表SELECTS
     */
    private static final String SELECTS_BASE =
            "id attmain, "+
            "personid personid,"+
            "orgid orgid,"+
            "calculatedate calculatedate, " +
            "positionvid positionvid," +
            "jobvid jobvid, "+
            "companyvid companyvid, "+
            "departmentvid departmentvid, "+
            "perattperiodid attperiod, " +
            " attfilevid.empgroup empgroup,"+
            "managescopevid managescopevid,"+
            "affiliateadminorgvid affiliateadminorgvid,"+
            "attfilevid.dependency dependency,"+
            "attfilevid.dependencytype dependencytype,"+
            "attfilevid.agreedlocation agreedworkplace," +
            "attfilevid.workplace workplace,"+
            "perperiodbegindate perperiodbegindate,"+
            "perperiodenddate perperiodenddate,"+
            "attfilevid attfilevid,"+
            "attfilevid.personnum attpersonnumber,"+
            "attfileid attfileid,"+
            "attfileid attfile,"+
            "personid.number,"+
            "attperattperiodid,"+
            "reckoner reckoner";

    // 明细筛选条件
    private List<QFilter> detailFilters;
    private ReportQueryParam reportQueryParam;
    private WTCPluginProxy<AttRecordPeriodItemRptExtPlugin> extPlugin;

    public RecordSumListBatchQuery(ReportQueryParam reportQueryParam, WTCPluginProxy<AttRecordPeriodItemRptExtPlugin> extPlugin){
        // Built with the summary flag true, the same call the report plugin makes when choosing
        // base ids, so the details here follow the same conditions.
        this.detailFilters = AttRecordService.getDetailFilter(true, reportQueryParam, extPlugin);
        this.reportQueryParam = reportQueryParam;
        this.extPlugin = extPlugin;
    }

    @Override
    public DataSet call(QFilter qFilter) {
        // These ids match the filter from getBatchQFilter, since both read column 0 of the current
        // batch rows.
        Set<Long> ids = reportQueryParam.byBatchInfo().getCurrentBatchRows().stream().map(row -> row.getLong(0)).collect(Collectors.toSet());
        // The base query takes no sort; ordering is applied by the report plugin after the batch
        // returns.
        DataSet dataSetBase = ReportListHelper.getInstance().queryDataSet("wtctd_atttotalbase", SELECTS_BASE, new QFilter[]{new QFilter("id", "in", ids)}, null);
        // A copy, so the attmain filter added below never lands in the stored list and repeated
        // calls start from the same conditions.
        List<QFilter> detailFilter = new ArrayList<>(this.detailFilters);
        if (CollectionUtils.isNotEmpty(extPlugin.getPlugins())) {
            detailFilter = AttRecordService.getExtDetailQFilters(extPlugin, detailFilter, reportQueryParam);
        }
        // Added after the extension rewrite, so every detail row belongs to a base row in this
        // batch.
        detailFilter.add(new QFilter("attmain", "in", ids));

        // Detail rows expose attmain to pair with the base id alias, and attitemnumber, the
        // default detail sort key.
        DataSet dataSetDetail = ReportListHelper.getInstance().queryDataSet("wtctd_atttotaldetail", SELECTS_DETAIL, detailFilter.toArray(new QFilter[0]), null);
        return joinDataSet(dataSetBase, dataSetDetail);
    }

    @Override
    public List<QFilter> getBatchQFilter(List<Row> batchRows) {
        // One in-filter over all ids; ReportThreadQueryHelper therefore runs a single call per
        // batch.
        List<Long> mainIds = batchRows.stream().map(row -> row.getLong(0)).collect(Collectors.toList());
        return Lists.newArrayList(new QFilter("id", "in", mainIds));
    }
}
