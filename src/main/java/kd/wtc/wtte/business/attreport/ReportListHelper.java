/*
 * Wraps QueryServiceHelper for the attendance reports and builds their total row. The shared
 * instance runs plain queries and queries narrowed to a set of attmain ids. With sumAttItemSqlDB's
 * select list it also reads detail rows, which convertSumRow adds up per attendance item and lays
 * out along a row meta. localCommonSet then adds computed fields to the data set and the total set
 * alike before appending the totals.
 */
package kd.wtc.wtte.business.attreport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @Description: 考勤报表查询工具
 */
public class ReportListHelper {

    private static final ReportListHelper INSTANCE = new ReportListHelper();

    public static ReportListHelper getInstance() {
        return INSTANCE;
    }

    public DataSet queryDataSet(String entityName, String selects, QFilter[] filters, String orderBy) {
        return QueryServiceHelper.queryDataSet(getClass().getName(), entityName, selects, filters, orderBy);
    }

    /**
     * 只查给定基础记录（attmain）的明细
     */
    public DataSet queryDataSetSingleTable(String entityName, String selects, QFilter[] filters, Set<Long> attMainIds) {
        // The filters are copied into an ArrayList because Arrays.asList is fixed-size and add
        // would throw; the caller's array is left untouched.
        List<QFilter> qFilters = new ArrayList<>(Arrays.asList(filters));
        qFilters.add(new QFilter("attmain", QCP.in, attMainIds));
        return queryDataSet(entityName, selects, qFilters.toArray(new QFilter[0]), null);
    }

    /**
     * 合计所需的明细字段，各考勤项目在 convertSumRow 中分别求和
     */
    public String sumAttItemSqlDB(Set<String> attItemKeys) {
        // The list is fixed, and convertSumRow reads attitemid and valuelong by these names, so
        // the two must change together.
        return "attitemid,valuelong";
    }

    /**
     * 合计行：按rowMeta的字段，考勤项目栏目为其明细时长之和，其余为空
     */
    public Object[] convertSumRow(RowMeta rowMeta, DataSet dataSet) {
        Map<String, BigDecimal> sums = new HashMap<>();
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            Object value = row.get("valuelong");
            if (value != null) {
                // Each value goes through toString into a BigDecimal and is merged per item key.
                // Rows (1001, 2.5), (1001, 1.5) and (1002, null) give {attitem1001=4.0}, and the
                // null value is skipped.
                sums.merge(AttReportService.attItemKey(row.getLong("attitemid")), new BigDecimal(value.toString()), BigDecimal::add);
            }
        }
        Field[] fields = rowMeta.getFields();
        Object[] sumRow = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // A field with no sum gets null, so in that example attitem1002 and every non-item
            // field stay empty.
            sumRow[i] = sums.get(fields[i].getName());
        }
        return sumRow;
    }

    /**
     * 按fieldMap（字段 - 表达式）追加字段，有合计行时接在数据之后
     */
    public static DataSet localCommonSet(DataSet dataSet, DataSet sumDataSet, Map<String, String> fieldMap) {
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            // Both sets get the same fields in the same order, which keeps their columns aligned
            // for the union.
            dataSet = dataSet.addField(entry.getValue(), entry.getKey());
            if (sumDataSet != null) {
                sumDataSet = sumDataSet.addField(entry.getValue(), entry.getKey());
            }
        }
        return sumDataSet == null ? dataSet : dataSet.union(sumDataSet);
    }
}
