// Stand-in for the host platform: the current request's user and org, from system properties.
package kd.bos.context;

public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    public long getCurrUserId() {
        return Long.getLong("wtc.userid", 1L);
    }

    public long getOrgId() {
        return Long.getLong("wtc.orgid", 0L);
    }
}
