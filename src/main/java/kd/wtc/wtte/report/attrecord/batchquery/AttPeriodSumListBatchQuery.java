/*
 * Batch query that loads wtctd_atttotalbase rows with the caller's select list for the ids in
 * column 0 of the current batch rows, ordered by perattperiodid.
 */
package kd.wtc.wtte.report.attrecord.batchquery;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtte.business.attreport.ReportListHelper;

/**
 * description: 查询基础信息
 */
public class AttPeriodSumListBatchQuery implements Callable<DataSet> {

    /**
     * 基础实体SELECTS集合
     */
    private String selectStr;

    public AttPeriodSumListBatchQuery(String selectStr){
        this.selectStr = selectStr;
    }

    @Override
    public DataSet call(QFilter qFilter) {
        return ReportListHelper.getInstance().queryDataSet("wtctd_atttotalbase", selectStr, new QFilter[]{qFilter},"perattperiodid");
    }

    @Override
    public List<QFilter> getBatchQFilter(List<Row> batchRows) {
        // All batch ids go into one in-filter, so ReportThreadQueryHelper makes a single call per
        // batch.
        List<Long> ids = batchRows.stream().map(row -> row.getLong(0)).collect(Collectors.toList());
        return Lists.newArrayList(new QFilter("id", "in", ids));
    }
}
