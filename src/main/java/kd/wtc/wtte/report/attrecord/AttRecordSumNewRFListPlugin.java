/*
 * Builds the period attendance summary report in two stages. queryBatchBy picks the ids and sort
 * fields of wtctd_atttotalbase rows that pass the base filters, narrowed by a join to
 * wtctd_atttotaldetail unless exactly one detail filter exists, and the framework cuts those rows
 * into batches. For each batch, query runs RecordSumListBatchQuery through
 * ReportThreadQueryHelper, which read the id from column 0 of each row, then sorts the rows and
 * adds two link columns. One extension plugin proxy shapes the filters, the sort order and the
 * batch query.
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
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordPeriodItemRptExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtte.business.attreport.ReportListHelper;
import kd.wtc.wtte.business.viewcalsteps.AttRecordService;
import kd.wtc.wtte.common.constants.IAttRecordReportConstants;
import kd.wtc.wtte.report.attrecord.batchquery.RecordSumListBatchQuery;
import kd.wtc.wtte.report.attrecord.batchquery.ReportThreadQueryHelper;

/**
 * @description 考勤记录汇总列表明细展开插件
 */
public class AttRecordSumNewRFListPlugin extends AbstractReportListDataPlugin implements IAttRecordReportConstants{

	/**
	 * 扩展插件名称
	 */
	public static final String EXT_PLUGIN_NAME = "kd.sdk.wtc.wtte.business.attrecord.report.AttRecordPeriodItemRptExtPlugin";
	/**
	 * Shared by filter building, sort building and every RecordSumListBatchQuery, so one set of
	 * registered extensions drives all stages.
	 */
	private WTCPluginProxy<AttRecordPeriodItemRptExtPlugin> extPlugin = WTCPluginProxyFactory.create(
			AttRecordPeriodItemRptExtPlugin.class, EXT_PLUGIN_NAME);

	@Override
	public DataSet queryBatchBy(ReportQueryParam queryParam) {
		return queryBatchByThread(queryParam);
	}

	private DataSet queryBatchByThread(ReportQueryParam queryParam){
		List<QFilter>  baseFilters = AttRecordService.getBaseFilter(true, queryParam, "wtctd_atttotalbase", extPlugin);
		List<QFilter> detailFilter = AttRecordService.getDetailFilter(true, queryParam, extPlugin);

		IReportBatchQueryInfo byBatchInfo = queryParam.byBatchInfo();
		// Rows per batch come from a project parameter, 1000 when it is unset; each batch becomes
		// one call to query.
		byBatchInfo.setCountPerBatch(WTCAppContextHelper.getProjectParams().getInteger("kd.wtc.wtte.attreport.detailTotalReportBatchSize",1000));
		// Base sort fields are selected with asc/desc removed. For example "personid.number
		// asc ,perperiodbegindate asc" becomes "id,personid.number ,perperiodbegindate".
		String selects = "id,"+getBaseSort().replaceAll("\\s+(asc|desc)\\b", "");
		// Sorted by the base sort so batches follow report order; id is selected first because the
		// batch queries read it with getLong(0).
		DataSet baseDataSet = ReportListHelper.getInstance().queryDataSet("wtctd_atttotalbase", selects, baseFilters.toArray(new QFilter[0]), getBaseSort());
		//如果明细查询条件除了期间一个条件，则特殊处理
		if (WTCCollections.isNotEmpty(detailFilter) && detailFilter.size() <= 1) {
			// Exactly one detail filter returns the base rows without touching the detail table;
			// an empty filter list falls through to a join against an unfiltered detail query.
			return baseDataSet;
		}
		if(baseDataSet.isEmpty()){
			return baseDataSet;
		}
		// Only attmain is read, since the detail rows serve only to match base ids.
		DataSet detailDataSet = ReportListHelper.getInstance().queryDataSet("wtctd_atttotaldetail", "attmain", detailFilter.toArray(new QFilter[0]), null);
		// join
		JoinDataSet join = baseDataSet.join(detailDataSet);
		Set<String> detailFields = Arrays.asList(detailDataSet.getRowMeta()
				.getFields()).stream().map(Field::getName).collect(Collectors.toSet());
		join.on("id", AttRecordService.getAliasStr(detailFields, "attmain"));
		// The base fields are kept and grouped, so each base id appears once, in base order, with
		// id in column 0.
		String[] baseFields = Arrays.stream(baseDataSet.getRowMeta().getFields()).map(Field::getName).toArray(String[]::new);
		join.select(baseFields);
		return join.finish().groupBy(baseFields).finish().orderBy(getBaseSort().split(","));
	}

	@Override
	public DataSet query(ReportQueryParam reportQueryParam, Object o) throws Throwable {
		List<Row> batchRows = reportQueryParam.byBatchInfo().getCurrentBatchRows();
		if (CollectionUtils.isEmpty(batchRows)) {
			// A batch without rows yields an empty, field-less data set and no queries run.
			return Algo.create(getClass().getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
		}
		RecordSumListBatchQuery recordSumListBatchQuery = new RecordSumListBatchQuery(reportQueryParam, extPlugin);
		ReportThreadQueryHelper threadQueryHelper = new ReportThreadQueryHelper(recordSumListBatchQuery);
		// The helper derives one filter from the batch for this query class and returns that
		// single call's combined base and detail rows.
		DataSet dataSet = threadQueryHelper.queryByThread(reportQueryParam);
		// 排序
		dataSet = dataSet.orderBy(this.getSort().split(","));
		//明细项目
		dataSet = dataSet.addField(ResManager.loadKDString("'明细项目'", "AttRecordSumRFListPlugin_0", "wtc-wtte-report", new Object[0]),
				"showdetails");
		//查看历史
		dataSet = dataSet.addField(ResManager.loadKDString("'查看历史'", "AttRecordSumRFListPlugin_1", "wtc-wtte-report", new Object[0]),
				"showsumhistory");
		// The two added columns hold constant localized text, quoted so addField reads it as a
		// string literal, filling the showdetails and showsumhistory columns.
		return dataSet;
	}

	@Override
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
		// Walks by index because setColumnFreezeAndHide takes both the list and the position;
		// columns of neither type are left as they are.
		for (int i = 0; i < columns.size(); i ++) {
			AbstractReportColumn column = columns.get(i);
			if (column instanceof ReportOperationColumn) {
				AttRecordService.sumOperationColumn(column);
			}else if (column instanceof ReportColumn){
				ReportColumn rColumn = (ReportColumn)column;
				AttRecordService.setColumnFreezeAndHide(rColumn, columns, i);
			}
		}
		return columns;
	}

	/**
	 * 获取基础表排序
	 */
	private String getBaseSort() {
		// Extensions may replace this order; an empty result from them keeps the default.
		String defBaseSort = "personid.number asc ,perperiodbegindate asc";
		if (kd.bos.util.CollectionUtils.isNotEmpty(extPlugin.getPlugins())) {
			String extBaseSort = AttRecordService.getExtBaseSort(extPlugin, defBaseSort);
			if (StringUtils.isNotEmpty(extBaseSort)){
				defBaseSort = extBaseSort;
			}
		}
		return defBaseSort;
	}

	private String getSort(){
		String baseSort = getBaseSort();
		String detailSort = getDetailSort();
		if(StringUtils.isEmpty(baseSort)){
			return detailSort;
		}
		if(StringUtils.isEmpty(detailSort)){
			return baseSort;
		}
		// With the defaults this gives "personid.number asc ,perperiodbegindate asc,attitemnumber
		// asc ", ordering by person and period, then by detail item; an empty side leaves only the
		// other.
		return baseSort + "," + detailSort;
	}

	/**
	 * 获取明细表排序
	 */
	private String getDetailSort(){
		// attitemnumber is the alias RecordSumListBatchQuery gives the detail item number, so the
		// default key names a selected column.
		String defDetailSort = "attitemnumber asc ";
		if (kd.bos.util.CollectionUtils.isNotEmpty(extPlugin.getPlugins())) {
			String extDetailSort = AttRecordService.getExtDetailSort(extPlugin, defDetailSort);
			if (StringUtils.isNotEmpty(extDetailSort)){
				defDetailSort = extDetailSort;
			}
		}
		return defDetailSort;
	}
}
