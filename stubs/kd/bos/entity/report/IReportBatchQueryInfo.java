// Stand-in for the host platform: how the host cuts a report query into batches.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.Row;

public interface IReportBatchQueryInfo {

    void setCountPerBatch(int countPerBatch);

    int getCountPerBatch();

    List<Row> getCurrentBatchRows();

    void setCurrentBatchRows(List<Row> rows);

    int getCurrentBatchIndex();

    void setCurrentBatchIndex(int index);
}
