// Stand-in for the host platform: one operation of an operation column.
package kd.bos.report;

import kd.bos.dataentity.entity.LocaleString;

public class OperationColItem {

    private final String operationKey;
    private final LocaleString operationName;

    public OperationColItem(String operationKey, LocaleString operationName) {
        this.operationKey = operationKey;
        this.operationName = operationName;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public LocaleString getOperationName() {
        return operationName;
    }
}
