/*
 * Lists the lock states, each with a string code and a multi-language caption from
 * wtc-wtte-common.
 */
package kd.wtc.wtte.common.enums.attsettle;

import kd.wtc.wtbs.common.enums.MultiLangEnumBridge;

/**
 * 锁定状态：锁定 未锁定 部分锁定
 */
public enum LockStatusEnum {
    /**
     * Codes do not follow declaration order (LOCKED is "1", UNLOCK is "0"), so match on
     * getLockStatusCode rather than the ordinal.
     */
    LOCKED("1", new MultiLangEnumBridge("锁定", "LockStatusEnum_0", "wtc-wtte-common")),
    UNLOCK("0", new MultiLangEnumBridge("未锁定", "LockStatusEnum_1", "wtc-wtte-common")),
    LOCK_PART("2", new MultiLangEnumBridge("部分锁定", "LockStatusEnum_2", "wtc-wtte-common"));

    private final String lockStatusCode;
    private final MultiLangEnumBridge msg;

    LockStatusEnum(String lockStatusCode, MultiLangEnumBridge msg) {
        this.lockStatusCode = lockStatusCode;
        this.msg = msg;
    }

    public String getLockStatusCode() {
        return lockStatusCode;
    }

    public MultiLangEnumBridge getMsg() {
        return msg;
    }
}
