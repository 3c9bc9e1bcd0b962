/*
 * Checks filter input on the attendance record query page and clears fields. The two checkOrg
 * variants accept a single org or a collection; when nothing is chosen, both show the same tip and
 * return false. checkQwndate takes the key just changed and clears it if the change left the begin
 * date later than the end date.
 */
package kd.wtc.wtte.business.viewcalsteps;

import java.util.Date;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;

/**
 * @Description: 考勤记录查询界面校验工具
 */
public class AttRecordUtils {

    /**
     * 未选考勤组织时提示并返回false
     */
    public static boolean checkOrg(DynamicObject org, FormView view) {
        if (org == null) {
            showOrgTip(view);
            return false;
        }
        return true;
    }

    /**
     * 未选考勤组织时提示并返回false
     */
    public static boolean checkOrg(DynamicObjectCollection orgs, FormView view) {
        if (orgs == null || orgs.isEmpty()) {
            showOrgTip(view);
            return false;
        }
        return true;
    }

    private static void showOrgTip(FormView view) {
        view.showTipNotification(ResManager.loadKDString("请先选择“考勤组织”。", "AttRecordUtils_0", "wtc-wtte-business"));
    }

    public static void clearViewKey(Set<String> keys, DataModel model) {
        for (String key : keys) {
            // Each key is set to null in the set's iteration order.
            model.setValue(key, null);
        }
    }

    /**
     * 开始日期晚于结束日期时提示，并清空刚改的日期
     */
    public static void checkQwndate(String beginKey, String endKey, FormView view, String changedKey) {
        Date beginDate = (Date) view.getModel().getValue(beginKey);
        Date endDate = (Date) view.getModel().getValue(endKey);
        // Equal dates pass because after is strict. If begin is changed to a date past end, begin
        // is cleared and end is kept.
        if (beginDate != null && endDate != null && beginDate.after(endDate)) {
            view.showTipNotification(ResManager.loadKDString("开始日期不能晚于结束日期。", "AttRecordUtils_1", "wtc-wtte-business"));
            view.getModel().setValue(changedKey, null);
        }
    }
}
