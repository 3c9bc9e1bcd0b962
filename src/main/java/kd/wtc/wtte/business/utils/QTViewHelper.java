/*
 * Opens the attendance file of a report row and supplies permission settings for quota report F7s.
 * genShowAttFilePage shows wtp_attfilebase read-only in a new main tab, with the file id passed as
 * pkId. getF7ViewAuthQFilter and setAuthAttFileTree both tie permission to the wtp_qtlinedetail
 * entity: the first through AttReportComUtil, the second through custom params on a list
 * parameter.
 */
package kd.wtc.wtte.business.utils;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtte.business.attrecord.AttReportComUtil;

/**
 * @Description: 定额报表联查与F7权限
 */
public class QTViewHelper {

    /**
     * 打开考勤档案
     */
    public static void genShowAttFilePage(AbstractReportFormPlugin plugin, long attFileId, FormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtp_attfilebase");
        parameter.setCaption(ResManager.loadKDString("考勤档案", "QTViewHelper_0", "wtc-wtte-business"));
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCustomParam("pkId", attFileId);
        view.showForm(parameter);
    }

    /**
     * F7只列出当前用户在定额明细中可见的值；不受限时为null
     */
    public static QFilter getF7ViewAuthQFilter(String prop) {
        return AttReportComUtil.getF7ViewAuthQFilter("wtp_qtlinedetail", prop);
    }

    public static void setAuthAttFileTree(ListShowParameter listShowParameter) {
        listShowParameter.setCustomParam("orgAppId", "wtte");//管理组织权限方案的业务应用标识
        listShowParameter.setCustomParam("orgEntityId", "wtp_qtlinedetail");//权限实体标识
        // This call comes after orgAppId and orgEntityId are set and before orgField is set.
        AttFileQueryServiceImpl.getInstance().setFileF7OrgPerm(listShowParameter, "wtp_qtlinedetail", "wtte");
        listShowParameter.setCustomParam("orgField", "attfileid.affiliateadminorg");//管理组织属性标识
    }
}
