/*
 * Runs a batch query once per filter that the query object derives from the current batch rows and
 * merges the results with DataSet.union. An empty filter list returns null, one filter returns
 * that call's result directly, and the batch query classes here each return exactly one filter.
 */
package kd.wtc.wtte.report.attrecord.batchquery;

import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;

/**
 * description:分批查询工具类
 */
public class ReportThreadQueryHelper {

    private Callable<DataSet> callable;

    public ReportThreadQueryHelper(Callable<DataSet> callable){
        this.callable = callable;
    }

    /**
     * 按批次条件逐个查询并合并结果集
     * @param reportQueryParam
     */
    public DataSet queryByThread(ReportQueryParam reportQueryParam){
        List<Row> batchRows = reportQueryParam.byBatchInfo().getCurrentBatchRows();
        // 获取条件
        List<QFilter> batchQFilters = callable.getBatchQFilter(batchRows);
        if (WTCCollections.isEmpty(batchQFilters)) {
            return null;
        }
        // 只有一个条件时直接查询
        if (batchQFilters.size() == 1) {
            return callable.call(batchQFilters.get(0));
        }
        // 结果集  union
        List<DataSet> dataSets = Lists.newArrayListWithExpectedSize(batchQFilters.size());
        DataSet dataSet = null;
        for (QFilter qFilter : batchQFilters) {
            // 将第一个结果集作为union主结果集
            if (null == dataSet) {
                dataSet = callable.call(qFilter);
                continue;
            }
            dataSets.add(callable.call(qFilter));
        }
        if (WTCCollections.isEmpty(dataSets)) {
            return dataSet;
        }
        if (null == dataSet) {
            return Algo.create(getClass().getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
        }

        // For example three filters giving call results A, B and C return A.union(B, C).
        return dataSet.union(dataSets.toArray(new DataSet[0]));
    }
}
