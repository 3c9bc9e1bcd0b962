// Stand-in for the platform's wtbs module: the conditions of an attendance file query.
package kd.wtc.wtbs.common.model.attfile;

import java.util.Set;

public class AttFileQueryParam {

    private Set<String> usableStatus;
    private Boolean beCurrent;
    private Boolean authCheck;
    private Set<String> attStatus;
    private long boId;

    public Set<String> getUsableStatus() {
        return usableStatus;
    }

    public void setUsableStatus(Set<String> usableStatus) {
        this.usableStatus = usableStatus;
    }

    public Boolean getBeCurrent() {
        return beCurrent;
    }

    public void setBeCurrent(Boolean beCurrent) {
        this.beCurrent = beCurrent;
    }

    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public Set<String> getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(Set<String> attStatus) {
        this.attStatus = attStatus;
    }

    public long getBoId() {
        return boId;
    }

    public void setBoId(long boId) {
        this.boId = boId;
    }
}
