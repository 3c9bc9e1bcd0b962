/*
 * Daily attendance record report loaded in batches. queryBatchBy returns the ids of matching base
 * records in sort order. query then reads the current batch rows from the query parameter, fetches
 * the base columns through ReportThreadQueryHelper and joins them on id to per-record sums of each
 * attendance item from the detail table. It orders the result and, on the first batch only, adds a
 * totals row from querySumDataSet. Filters for both tables come from AttRecordService together
 * with the daily extension plugin, and that plugin also reaches getSort through getExtPlugin.
 */
package kd.wtc.wtte.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.IReportBatchQueryInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyRptExtPlugin;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordRptExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtte.business.attreport.AttReportService;
import kd.wtc.wtte.business.attreport.ReportListHelper;
import kd.wtc.wtte.business.viewcalsteps.AttRecordService;
import kd.wtc.wtte.report.attrecord.batchquery.AttRecordDayListBatchQuery;
import kd.wtc.wtte.report.attrecord.batchquery.ReportThreadQueryHelper;

/**
 * @Description: 考勤记录日报表
 * @Package kd.wtc.wtte.report
 */
public class RecordDayListReport extends AttReportPlugin {

    public static final String EXT_PLUGIN_NAME = "kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyRptExtPlugin";

    /**
     * Created once per report instance. It feeds the filter builders and, through getExtPlugin,
     * the sort override.
     */
    private WTCPluginProxy<AttRecordDailyRptExtPlugin> extPlugin = WTCPluginProxyFactory.create(AttRecordDailyRptExtPlugin.class, EXT_PLUGIN_NAME);

    /**
     * 考勤日报表合计数据
     *
     * @return dataSet
     */
    private DataSet querySumDataSet(RowMeta rowMeta, ReportQueryParam queryParam) {
        // With no attendance items there is nothing to sum, so a single all-null row matching
        // rowMeta is returned.
        if (attItemMap.size() == 0) {
            Object[] row = Arrays.stream(rowMeta.getFields()).map(field -> null).toArray();
            return Algo.create(this.getClass().getName()).createDataSet(Collections.singletonList(row), rowMeta);
        }
        // First collects the ids of base records that pass the base filters, then sums only the
        // detail rows that belong to those ids.
        Set<Long> baseIds = Sets.newHashSetWithExpectedSize(20);
        List<QFilter> baseQFilters = AttRecordService.attDayRecordBaseQFilters(queryParam, extPlugin);
        try (DataSet dataSet = ReportListHelper.getInstance().queryDataSet("wtdtd_attrecordbase", "id", baseQFilters.toArray(new QFilter[0]), null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                baseIds.add(row.getLong("id"));
            }
        }
        List<QFilter> detailQFilters = AttRecordService.attDayRecordDetailQFilters(queryParam, extPlugin);
        // attIdDel turns each item key into a string that is parsed as the long attendance item id
        // stored on detail rows.
        Set<Long> itemIds = attItemMap.keySet().stream().map(item -> Long.valueOf(AttReportService.attIdDel(item))).collect(Collectors.toSet());
        detailQFilters.add(new QFilter("attitemid", "in", itemIds));
        String select = ReportListHelper.getInstance().sumAttItemSqlDB(attItemMap.keySet());
        Object[] row;
        try (DataSet dataSet = ReportListHelper.getInstance().queryDataSetSingleTable("wtdtd_attrecorddetail", select, detailQFilters.toArray(new QFilter[0]), baseIds)) {
            // convertSumRow shapes the summed values to rowMeta so the totals row lines up with
            // the joined data.
            row = ReportListHelper.getInstance().convertSumRow(rowMeta, dataSet);
        }
        return Algo.create(this.getClass().getName()).createDataSet(Collections.singletonList(row), rowMeta);
    }

    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        initQfilter(queryParam);
        final IReportBatchQueryInfo byBatchInfo = queryParam.byBatchInfo();
        // Rows per batch come from a project parameter and default to 100.
        byBatchInfo.setCountPerBatch(WTCAppContextHelper.getProjectParams().getInteger("kd.wtc.wtte.attreport.recordReportBatchSize", 100));
        String sort = getSort("");
        String selects = "id";
        if (WTCStringUtils.isNotEmpty(sort)) {
            // The sort fields are selected as well, without their asc/desc, so the query can order
            // by them; with no sort configured it orders by id.
            selects += "," + sort.replaceAll("\\s+(asc|desc)\\b", "");
        }
        if (WTCStringUtils.isEmpty(sort)) {
            sort = "id";
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtdtd_attrecordbase");
        List<QFilter> baseQFilters = AttRecordService.attDayRecordBaseQFilters(queryParam, extPlugin);
        return helper.queryDataSet("RecordDayListReport.queryBatchBy",
                selects, baseQFilters.toArray(new QFilter[0]), sort);
    }

    @Override
    public DataSet query(final ReportQueryParam queryParam, Object o) {
        initQfilter(queryParam);
        List<Row> currentBatchRows = queryParam.byBatchInfo().getCurrentBatchRows();
        if (WTCCollections.isEmpty(currentBatchRows)) {
            return Algo.create(this.getClass().getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
        }
        selectCol.add("versionid");
        addSortSelect();
        ReportThreadQueryHelper reportQuery = new ReportThreadQueryHelper(new AttRecordDayListBatchQuery(String.join(",", selectCol)));
        DataSet baseDataSet = reportQuery.queryByThread(queryParam);
        // The first column of each batch row is the base id, because queryBatchBy selects id
        // first.
        List<Long> ids = currentBatchRows.stream().map(row -> row.getLong(0)).collect(Collectors.toList());
        List<QFilter> qFilters = AttRecordService.attDayRecordDetailQFilters(queryParam, extPlugin);
        qFilters.add(new QFilter("attmain", "in", ids));
        DataSet detailDataSet = queryDetailById(qFilters);
        // Right-side fields that already exist on the left are dropped so each output field
        // appears only once after the join.
        List<String> leftList = new ArrayList<>(Arrays.asList(getRowMetaStr(baseDataSet).split(",")));
        List<String> rightList = new ArrayList<>(Arrays.asList(getRowMetaStr(detailDataSet).split(",")));
        rightList.removeAll(leftList);
        DataSet dataSet = baseDataSet.join(detailDataSet).on("id", "attmain")
                .select(leftList.toArray(new String[0]), rightList.toArray(new String[0])).finish();
        // Re-sorts after the join, by id when no sort is set; e.g. "a asc ,b desc " splits into "a
        // asc " and "b desc ".
        dataSet = dataSet.orderBy(getSort("id").split(","));
        DataSet sumDataSet = null;
        // Totals are built only for the first batch, so the sum row is added once per report.
        if (queryParam.byBatchInfo().getCurrentBatchIndex() == 0) {
            sumDataSet = querySumDataSet(dataSet.getRowMeta(), queryParam);
        }
        Map<String, String> fieldMap = new HashMap<>(4);
        // The operation column of the totals row receives this localized label.
        fieldMap.put("operation", ResManager.loadKDString("'明细项目'", "RecordsumdaylistReport_0", "wtc-wtte-report", new Object[0]));
        return ReportListHelper.localCommonSet(dataSet, sumDataSet, fieldMap);
    }

    // 根据attmain关联查id,根据attmain分组 求和
    private DataSet queryDetailById(List<QFilter> filters) {
        // selectStr gives each item its own column that holds valuelong when attitemid matches and
        // null otherwise. Grouping by attmain and summing then yields one row per base record;
        // e.g. details (1, A, 2), (1, A, 3) and (1, B, 5) give A=5 and B=5 for attmain 1.
        DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "wtdtd_attrecorddetail",
                selectStr(), filters.toArray(new QFilter[0]), null);
        GroupbyDataSet groupSet = dataSet.groupBy(getDetailGroupSelect());
        for (String item : attItemMap.keySet()) {
            groupSet.sum(item);
        }
        return groupSet.finish();
    }

    private String[] getDetailGroupSelect() {
        return new String[]{"attmain"};
    }

    private String selectStr() {
        StringBuilder attItemStr = new StringBuilder();
        for (String item : attItemMap.keySet()) {
            attItemStr.append("case when ").append("attitemid").append(" = '")
                    .append(AttReportService.attIdDel(item)).append("'")
                    .append(" then valuelong  end as ").append(item).append(" ,");
        }
        // Appending the group columns last also absorbs the trailing comma left after the final
        // item.
        attItemStr.append(String.join(",", getDetailGroupSelect()));
        return attItemStr.toString();
    }

    @Override
    protected WTCPluginProxy<? extends AttRecordRptExtPlugin> getExtPlugin() {
        return extPlugin;
    }
}
