/*
 * Lists the two storage states, each with a string code and a multi-language caption from
 * wtc-wtte-common.
 */
package kd.wtc.wtte.common.enums.attsettle;

import kd.wtc.wtbs.common.enums.MultiLangEnumBridge;

/**
 * 入账状态：未入账 入账
 */
public enum StorageStatusEnum {
    /**
     * The codes "0" and "1" are strings, and getStorageStatusCode returns them.
     */
    UN_STORAGE("0", new MultiLangEnumBridge("未入账", "StorageStatusEnum_0", "wtc-wtte-common")),
    STORAGE("1", new MultiLangEnumBridge("入账", "StorageStatusEnum_1", "wtc-wtte-common"));

    private final String storageStatusCode;
    private final MultiLangEnumBridge msg;

    StorageStatusEnum(String storageStatusCode, MultiLangEnumBridge msg) {
        this.storageStatusCode = storageStatusCode;
        this.msg = msg;
    }

    public String getStorageStatusCode() {
        return storageStatusCode;
    }

    public MultiLangEnumBridge getMsg() {
        return msg;
    }
}
