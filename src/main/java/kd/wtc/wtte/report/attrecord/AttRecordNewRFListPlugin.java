/*
 * Supplies the data for the attendance record report in two phases. queryBatchBy returns the
 * ordered keys of the base records, and the platform splits them into batches. For each batch,
 * query loads the full rows and adds the action-link columns. When there are detail filters, the
 * base keys are joined to matching detail rows and then grouped back to one row per record.
 * Registered extension plugins can replace both the base sort and the detail sort, and the same
 * sort strings act as both select columns and ordering.
 */
package kd.wtc.wtte.report.attrecord;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.IReportBatchQueryInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.ReportOperationColumn;
import kd.bos.util.StringUtils;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyItemRptExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtte.business.attreport.ReportListHelper;
import kd.wtc.wtte.business.viewcalsteps.AttRecordService;
import kd.wtc.wtte.common.constants.IAttRecordReportConstants;
import kd.wtc.wtte.report.attrecord.batchquery.AttRecordListBatchQuery;
import kd.wtc.wtte.report.attrecord.batchquery.ReportThreadQueryHelper;

/**
 * 考勤记录
 */
public class AttRecordNewRFListPlugin  extends AbstractReportListDataPlugin implements IAttRecordReportConstants {

    public static final String EXT_PLUGIN_NAME = "kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyItemRptExtPlugin";
    /**
     * This single proxy is passed to every filter, sort and batch-query helper, so all of them see
     * the same registered extensions.
     */
    private WTCPluginProxy<AttRecordDailyItemRptExtPlugin> extPlugin = WTCPluginProxyFactory.create(AttRecordDailyItemRptExtPlugin.class, EXT_PLUGIN_NAME);

    @Override
    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        //查询条件
        return queryBatchByThread(queryParam);
    }

    /**
     * 查询分批使用的考勤记录主键，有明细过滤条件时关联明细数据过滤
     *
     * @param queryParam 参数信息，包含过滤条件、字段、排序条件
     * @return 分批查询的主键数据集
     */
    private DataSet queryBatchByThread(ReportQueryParam queryParam) {
        //基础信息
        List<QFilter> baseFilters = AttRecordService.getBaseFilter(false, queryParam, "wtdtd_attrecordbase", extPlugin);
        //明细信息
        List<QFilter> detailFilter = AttRecordService.getDetailFilter(false, queryParam, extPlugin);

        //批量返回数据，rows
        IReportBatchQueryInfo byBatchInfo = queryParam.byBatchInfo();
        // Sets how many record keys make up one batch. It comes from a project parameter and
        // defaults to 1000 keys when the parameter is unset.
        byBatchInfo.setCountPerBatch(WTCAppContextHelper.getProjectParams().getInteger("kd.wtc.wtte.attreport.detailRecordReportBatchSize", 1000));

        // Strips the sort directions so the sort fields can be used as select columns. For
        // example, the default "personid.number asc,owndate asc" gives "id,personid.number
        // ,owndate". The unmodified sort string is still passed as the ordering.
        String selects = "id," + getBaseSort().replaceAll("\\s+(asc|desc)\\b", "");//考勤人员+归属期间
        // Only the key and the sort columns are selected. These are the rows the platform later
        // hands back one batch at a time through getCurrentBatchRows.
        DataSet baseDataSet = ReportListHelper.getInstance().queryDataSet("wtdtd_attrecordbase", selects, baseFilters.toArray(new QFilter[0]),
                getBaseSort());
        if (WTCCollections.isNotEmpty(detailFilter) && detailFilter.size() <= 2) {//没有明细过滤条件,直接返回基础数据
            return baseDataSet;
        }
        // With no base keys there is nothing to join, so the detail table is never queried.
        if (baseDataSet.isEmpty()) {
            return baseDataSet;
        }

        DataSet detailDataSet = ReportListHelper.getInstance().queryDataSet("wtdtd_attrecorddetail", "attmain", detailFilter.toArray(new QFilter[0]),
                null);
        // The detail field names are collected so that AttRecordService.getAliasStr can work out
        // which column name refers to attmain in this dataset.
        Set<String> detailFields = Arrays.asList(detailDataSet.getRowMeta().getFields()).stream().map(Field::getName).collect(Collectors.toSet());

        JoinDataSet join = baseDataSet.join(detailDataSet);
        // Each base record id is matched to the attmain of its detail rows, so only records with
        // at least one detail row passing the detail filters remain.
        join.on("id", AttRecordService.getAliasStr(detailFields, "attmain"));
        // The base fields are kept and grouped, so each record key appears once, in base order,
        // however many of its detail rows match.
        String[] baseFields = Arrays.stream(baseDataSet.getRowMeta().getFields()).map(Field::getName).toArray(String[]::new);
        join.select(baseFields);

        // After grouping, the rows are sorted again by the base sort, with each "field dir" entry
        // passed as one orderBy term.
        return join.finish().groupBy(baseFields).finish().orderBy(getBaseSort().split(","));
    }

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object object) {
        // The platform calls this once per batch. An empty batch yields an empty dataset with no
        // fields, so the threaded query is never started.
        List<Row> currentBatchRows = reportQueryParam.byBatchInfo().getCurrentBatchRows();
        if (CollectionUtils.isEmpty(currentBatchRows)) {
            return Algo.create(getClass().getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
        }
        // The batch query object gets the same parameters and extension proxy as the key query.
        // The thread helper runs it to load this batch's rows.
        ReportThreadQueryHelper threadQueryHelper = new ReportThreadQueryHelper(new AttRecordListBatchQuery(reportQueryParam,extPlugin));
        DataSet dataSet = threadQueryHelper.queryByThread(reportQueryParam);
        // Orders the rows by the base sort followed by the detail sort. With the defaults, the
        // split yields "personid.number asc", "owndate asc" and "attitemnumber asc ".
        dataSet = dataSet.orderBy(getSort().split(","));
        if (AttRecordService.isSaveSumHis("checkboxfield")) {
            // The single quotes inside the loaded text make it a constant string expression, so
            // each row gets the same link caption. The history column is added only when
            // isSaveSumHis("checkboxfield") is true.
            dataSet = dataSet.addField(ResManager.loadKDString("'查看历史'", "AttRecordRFListPlugin_0", "wtc-wtte-report", new Object[0]), "showhistory");
        }
        // The calculation-steps link column is added to every row, whatever the history setting.
        dataSet = dataSet.addField(ResManager.loadKDString("'核算步骤'", "AttRecordRFListPlugin_1", "wtc-wtte-report", new Object[0]), "showcalculate");

        return dataSet;
    }

    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        // An index loop is used because setColumnFreezeAndHide takes the whole list and the
        // current position.
        for (int i = 0; i < columns.size(); i++) {
            AbstractReportColumn column = columns.get(i);
            if (column instanceof ReportOperationColumn) {
                AttRecordService.operationColumn(column);
            } else if (column instanceof ReportColumn) {
                ReportColumn rColumn = (ReportColumn) column;
                AttRecordService.setColumnFreezeAndHide(rColumn, columns, i);
            }
        }
        return columns;
    }

    /**
     * 基础 排序字段
     */
    private String getBaseSort() {
        //排序字段
        String defBaseSort = "personid.number asc,owndate asc";
        // An extension sort is consulted only when plugins are registered, and a blank result
        // keeps the default.
        if (kd.bos.util.CollectionUtils.isNotEmpty(extPlugin.getPlugins())) {
            String extBaseSort = AttRecordService.getExtBaseSort(extPlugin, defBaseSort);
            if (StringUtils.isNotEmpty(extBaseSort)) {
                defBaseSort = extBaseSort;
            }
        }
        return defBaseSort;
    }

    /**
     * 基础排序字段 + 明细排序字段
     */
    private String getSort() {
        // The base part always comes first, so rows are grouped by person and date before item
        // order applies.
        return getBaseSort() + "," + getDetailSort();
    }

    /**
     * 明细 排序字段
     */
    private String getDetailSort() {
        //排序字段
        String defDetailSort = "attitemnumber asc ";
        // The default value carries a trailing space. An extension result replaces it only when
        // that result is non-empty.
        if (kd.bos.util.CollectionUtils.isNotEmpty(extPlugin.getPlugins())) {
            String extDetailSort = AttRecordService.getExtDetailSort(extPlugin, defDetailSort);
            if (StringUtils.isNotEmpty(extDetailSort)) {
                defDetailSort = extDetailSort;
            }
        }
        return defDetailSort;
    }
}
