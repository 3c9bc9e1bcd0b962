/*
 * Describes one batched query: getBatchQFilter turns a batch of rows into filters, call runs the
 * query for one filter, and joinDataSet merges base and detail results on attmain.
 */
package kd.wtc.wtte.report.attrecord.batchquery;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;

/**
 * description: 分批查询：每批的条件与按条件的查询
 */
public interface Callable<T> {

    T call(QFilter qFilter);

    List<QFilter> getBatchQFilter(List<Row> batchRows);

    /**
     * 基础与明细按attmain关联：基础的全部字段，再加基础没有的明细字段
     */
    default DataSet joinDataSet(DataSet base, DataSet detail) {
        List<String> baseFields = Arrays.stream(base.getRowMeta().getFields()).map(Field::getName).collect(Collectors.toList());
        List<String> detailFields = Arrays.stream(detail.getRowMeta().getFields()).map(Field::getName).collect(Collectors.toList());
        // Dropping the shared names keeps each column once, so base values win wherever both sets
        // carry a field, attmain included.
        detailFields.removeAll(baseFields);
        return base.join(detail).on("attmain", "attmain")
                .select(baseFields.toArray(new String[0]), detailFields.toArray(new String[0])).finish();
    }
}
