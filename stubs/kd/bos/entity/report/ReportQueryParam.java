// Stand-in for the host platform: the parameter of a report query.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.Row;

public class ReportQueryParam {

    private FilterInfo filter = new FilterInfo();
    private Object customParam;
    private final IReportBatchQueryInfo batchInfo = new IReportBatchQueryInfo() {
        private int countPerBatch;
        private List<Row> rows;
        private int index;

        public void setCountPerBatch(int countPerBatch) {
            this.countPerBatch = countPerBatch;
        }

        public int getCountPerBatch() {
            return countPerBatch;
        }

        public List<Row> getCurrentBatchRows() {
            return rows;
        }

        public void setCurrentBatchRows(List<Row> rows) {
            this.rows = rows;
        }

        public int getCurrentBatchIndex() {
            return index;
        }

        public void setCurrentBatchIndex(int index) {
            this.index = index;
        }
    };

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }

    public Object getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Object customParam) {
        this.customParam = customParam;
    }

    public IReportBatchQueryInfo byBatchInfo() {
        return batchInfo;
    }
}
