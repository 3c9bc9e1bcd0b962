// Stand-in for the host platform: the rows shown in a report list.
package kd.bos.report;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ReportListModel {

    private DynamicObjectCollection rows = new DynamicObjectCollection();

    public DynamicObjectCollection getRows() {
        return rows;
    }

    public void setRows(DynamicObjectCollection rows) {
        this.rows = rows;
    }

    /**
     * Null for a row that holds no data.
     */
    public DynamicObject getRowData(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }
}
