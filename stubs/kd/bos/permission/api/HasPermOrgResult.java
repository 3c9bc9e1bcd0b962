// Stand-in for the host platform: the orgs a user has permission on.
package kd.bos.permission.api;

import java.util.List;

public class HasPermOrgResult {

    private final List<Long> hasPermOrgs;

    /**
     * An empty list means every org.
     */
    public HasPermOrgResult(List<Long> hasPermOrgs) {
        this.hasPermOrgs = hasPermOrgs;
    }

    public boolean hasAllOrgPerm() {
        return hasPermOrgs.isEmpty();
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }
}
