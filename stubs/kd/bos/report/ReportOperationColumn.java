// Stand-in for the host platform: a report list column of operations done on a row.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.AbstractReportColumn;

public class ReportOperationColumn extends AbstractReportColumn {

    private List<OperationColItem> operationColItems = new ArrayList<>();

    public List<OperationColItem> getOperationColItems() {
        return operationColItems;
    }

    public void setOperationColItems(List<OperationColItem> operationColItems) {
        this.operationColItems = operationColItems;
    }
}
