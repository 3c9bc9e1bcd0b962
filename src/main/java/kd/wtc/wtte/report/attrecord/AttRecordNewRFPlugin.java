/*
 * Handles the form-side events of one report plugin shared by two report forms: the detail-item
 * record report (wtte_recordreport) and the summary-item record report (wtte_recordsumreport).
 * Almost every branch reads the current form id to pick the matching permission entity, item type
 * filter, filter grid setup or detail entity, and does nothing extra for any other form id. The
 * plugin restricts the F7 lookups on the filter panel to data the current user may see, checks
 * filter combinations before a query runs, and clears dependent filters when their source changes.
 * It also opens follow-up pages from hyperlinks and operations, tidies the displayed filter text,
 * and rounds summary values to each row's precision.
 */
package kd.wtc.wtte.report.attrecord;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.events.FormatShowFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.util.attfilef7.AttFileF7Utils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtte.business.attrecord.AttReportComUtil;
import kd.wtc.wtte.business.viewcalsteps.AttRecordService;
import kd.wtc.wtte.business.viewcalsteps.AttRecordUtils;
import kd.wtc.wtte.common.constants.IAttRecordReportConstants;
import kd.wtc.wtte.common.utils.AttRecordFilterGridUtils;

public class AttRecordNewRFPlugin extends AbstractReportFormPlugin implements HyperLinkClickListener, IAttRecordReportConstants
        , BeforeF7SelectListener, RowClickEventListener {

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        // The caption is replaced only for the two known form ids; any other form keeps the
        // caption it was opened with.
        super.preOpenForm(evt);
        FormShowParameter parameter = evt.getFormShowParameter();
        if ("wtte_recordreport".equals(parameter.getFormId())) {//考勤记录-明细项目
            parameter.setCaption(ResManager.loadKDString("考勤记录-明细项目", "AttRecordRFPlugin_0", "wtc-wtte-report", new Object[0]));
        } else if ("wtte_recordsumreport".equals(parameter.getFormId())) {//考勤记录-汇总项目
            parameter.setCaption(ResManager.loadKDString("考勤记录-汇总项目", "AttRecordRFPlugin_1", "wtc-wtte-report", new Object[0]));
        }
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Hyperlink and row-click events from the report grid come back to this plugin through
        // hyperLinkClick and entryRowClick.
        ReportList reportListAp = getView().getControl("reportlistap");
        reportListAp.addHyperClickListener(this);
        reportListAp.addRowClickListener(this);
        // Each listed filter key gets this plugin as its F7 listener, which routes its lookup
        // through beforeF7Select.
        this.addListen("con_adminorg");
        this.addListen("con_affiliateadminorg");
        this.addListen("con_attperson");
        this.addListen("con_empgroup");
        this.addListen("con_org");
        this.addListen("con_attperiod");
        this.addListen("con_attitem");
    }

    /**
     * The control must be a BasedataEdit.
     */
    private void addListen(String key) {
        BasedataEdit basedataEdit = getView().getControl(key);
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        ReportList source = (ReportList) evt.getSource();
        // The clicked row's data is cached on the view so that a later operation can find the
        // current record. A null row is ignored.
        DynamicObject rowData = source.getReportModel().getRowData(evt.getRow());
        if (rowData != null) {
            AttRecordService.cacheCurrentData(getView(), rowData);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String name = event.getProperty().getName();
        // Each filter key has its own branch. A key that matches no branch opens its lookup with
        // no extra filters.
        if ("con_attperson".equals(name)) {

            // The person lookup is limited by the view permission on attfilevid. A null filter
            // means no restriction is added.
            QFilter authQFilter = this.getF7ViewAuthQFilter("attfilevid");
            if (authQFilter != null) {
                event.addCustomQFilter(authQFilter);
            }

            ListShowParameter listShowParameter = (ListShowParameter) event.getFormShowParameter();
            setAuthAttFileTree(listShowParameter);
        } else if ("con_adminorg".equals(name)) {
            // entityNum stays null for any other form id, and that null is still written into the
            // custom parameters below.
            String entityNum = null;
            if ("wtte_recordreport".equals(getView().getFormShowParameter().getFormId())) {
                entityNum = "wtdtd_attrecordbase"; //考勤记录-明细项目权限实体
            } else if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
                entityNum = "wtctd_atttotalbase";//考勤记录-汇总项目的权限实体
            }
            // The permission entity, permission item and parent F7 property are stored on the
            // report's own show parameter. cacheFormShowParameter keeps those changes for later
            // requests from this view.
            getView().getFormShowParameter().setCustomParam("customHREntityNumber", entityNum);
            getView().getFormShowParameter().setCustomParam("customHRPermItemId", "47150e89000000ac");
            getView().getFormShowParameter().setCustomParam("custom_parent_f7_prop", "attfilevid.adminorg");
            getView().cacheFormShowParameter();

            String appId = getView().getFormShowParameter().getAppId();
            // Builds the current user's data rule for the organisation id path, using the same
            // permission item that was cached above.
            QFilter dataRuleForBdProp = HRCSMServiceImpl.getInstance().getDataRuleForBdProp(UserServiceHelper.getCurrentUserId(), appId, entityNum, "attfilevid.adminorg.id", "47150e89000000ac", null);
            if (dataRuleForBdProp != null) {
                event.addCustomQFilter(dataRuleForBdProp);
            }
        } else if ("con_affiliateadminorg".equals(name)) {
            String entityNum = null;
            if ("wtte_recordreport".equals(getView().getFormShowParameter().getFormId())) {
                entityNum = "wtdtd_attrecordbase"; //考勤记录-明细项目权限实体
            } else if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
                entityNum = "wtctd_atttotalbase";//考勤记录-汇总项目权限实体
            }
            getView().getFormShowParameter().setCustomParam("customHREntityNumber", entityNum);
            getView().getFormShowParameter().setCustomParam("customHRPermItemId", "47150e89000000ac");
            // Same setup as the administrative organisation branch, but based on the affiliate
            // organisation path attfilevid.affiliateadminorg.
            getView().getFormShowParameter().setCustomParam("custom_parent_f7_prop", "attfilevid.affiliateadminorg");
            getView().cacheFormShowParameter();

            String appId = getView().getFormShowParameter().getAppId();
            QFilter dataRuleForBdProp = HRCSMServiceImpl.getInstance().getDataRuleForBdProp(UserServiceHelper.getCurrentUserId(), appId, entityNum, "attfilevid.affiliateadminorg.id", "47150e89000000ac", null);
            if (dataRuleForBdProp != null) {
                event.addCustomQFilter(dataRuleForBdProp);
            }
        } else if ("con_empgroup".equals(name)) {
            QFilter authQFilter = this.getF7ViewAuthQFilter("attfilevid.empgroup.number");
            if (authQFilter != null) {
                event.addCustomQFilter(authQFilter);
            }
            // Besides the permission filter, the employee group lookup is limited to the business
            // field values returned by AttFileHelper.getAuthEmpGroupType.
            event.addCustomQFilter(new QFilter("bussinessfield", "in", AttFileHelper.getAuthEmpGroupType()));
        } else if ("con_org".equals(name)) {
            QFilter authQFilter = getOrgQFilter();
            if (authQFilter != null) {
                event.addCustomQFilter(authQFilter);
            }
        } else if ("con_attperiod".equals(name)) {
            //考勤期间 权限只能选择考勤组织有权限的档期
            DynamicObject orgDy = getModel().getDataEntity().getDynamicObject("con_org");
            // The period lookup depends on the chosen organisation. If checkOrg rejects it, the
            // lookup is cancelled before orgDy is read, and otherwise the organisation id is
            // passed as useorg.
            if (!AttRecordUtils.checkOrg(orgDy, this.getView())) {
                event.setCancel(true);
                return;
            }
            event.getFormShowParameter().setCustomParam("useorg", orgDy.get("id"));
        } else if ("con_attitem".equals(name)) {
            //考勤项目：明细和汇总过滤
            QFilter itemType = null;
            // The detail report offers items of type 1 or 2, and the summary report offers items
            // of type 2 or 3. Other forms add no type filter.
            if ("wtte_recordreport".equals(getView().getFormShowParameter().getFormId())) {
                itemType = new QFilter("itemtype", "in", Arrays.asList("1", "2"));
            } else if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
                itemType = new QFilter("itemtype", "in", Arrays.asList("2", "3"));
            }
            if (null != itemType) {
                event.getCustomQFilters().add(itemType);
            }
        }
    }

    private QFilter getOrgQFilter() {
        if ("wtte_recordreport".equals(getView().getFormShowParameter().getFormId())) {
            // Returns the organisations the user has permission for on the report's permission
            // entity, and returns null for any other form.
            return HRAuthService.getInstance().getAllPermOrgs("wtte", "wtdtd_attrecordbase", "id");
        } else if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
            return HRAuthService.getInstance().getAllPermOrgs("wtte", "wtctd_atttotalbase", "id");
        }
        return null;
    }

    private QFilter getF7ViewAuthQFilter(String propKey) {
        if ("wtte_recordreport".equals(getView().getFormShowParameter().getFormId())) {
            // The detail and summary reports use separate view-permission rules on the same
            // property path.
            return AttReportComUtil.getAttRecordF7ViewAuthQFilter(propKey);
        } else if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
            return AttReportComUtil.getAttRecordTotalF7ViewAuthQFilter(propKey);
        }
        return null;
    }

    private void setAuthAttFileTree(ListShowParameter listShowParameter) {
        // These custom parameters tell the person lookup which app, permission entity and
        // organisation field to use for its organisation tree.
        listShowParameter.setCustomParam("orgAppId", "wtte");//管理组织权限方案的业务应用标识
        if ("wtte_recordreport".equals(getView().getFormShowParameter().getFormId())) {
            listShowParameter.setCustomParam("orgEntityId", "wtdtd_attrecordbase");//权限实体标识
            //设置员工F7的管理范围参数
            AttFileQueryServiceImpl.getInstance().setFileF7OrgPerm(listShowParameter, "wtdtd_attrecordbase", "wtte");
        } else if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
            listShowParameter.setCustomParam("orgEntityId", "wtctd_atttotalbase");//权限实体标识
            //设置员工F7的管理范围参数
            AttFileQueryServiceImpl.getInstance().setFileF7OrgPerm(listShowParameter, "wtctd_atttotalbase", "wtte");
        }
        listShowParameter.setCustomParam("orgField", "attfilevid.affiliateadminorg");//管理组织属性标识
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the person lookup's callback is handled here; its returned rows are written into
        // con_attperson.
        if ("con_attperson".equals(actionId)) {
            AttFileF7Utils.dealCallbackSetSelectRows(this.getModel(), closedCallBackEvent.getReturnData(), "con_attperson");
        }
    }

    /**
     * 过滤条件显示时，数值去掉末尾的零
     */
    @Override
    public void formatDisplayFilterField(FormatShowFilterEvent evt) {
        super.formatDisplayFilterField(evt);
        List<FilterItemInfo> filterItems = evt.getFilter().getFilterItems();
        for (FilterItemInfo filterItem : filterItems) {
            Object value = filterItem.getValue();
            if (value instanceof BigDecimal) {
                //域值为BIGDECIMAL的，txt替换简单格式，显示出来。
                String str = ((BigDecimal) value).toPlainString();
                String stripTrailingZeros = ((BigDecimal) value).stripTrailingZeros().toPlainString();
                FieldEdit fieldEdit = getView().getControl(filterItem.getPropName());
                // The full-width colon matches how the label is followed by its value in the
                // formatted filter string.
                String displayName = fieldEdit.getProperty().getDisplayName().toString() + "：";
                String filterStr = evt.getFormatedFilterString().replace(displayName + str, displayName + stripTrailingZeros);
                evt.setFormatedFilterString(filterStr);
            }
        }

    }

    @Override
    public void initialize() {
        super.initialize();
        //防止刷新时重复初始化插件
        if (this.getPageCache().get("hasInitializeFlag") == null) {
            if ("wtte_recordreport".equals(getView().getFormShowParameter().getFormId())) {
                AttRecordFilterGridUtils.initFilterCondition("wtte_attrecord_query", this.getControl("filtergridap"), "wtte_attrecord_query");
            } else if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
                AttRecordFilterGridUtils.initFilterCondition("wtte_attrecordsum_query", this.getControl("filtergridap"), "wtte_attrecordsum_query");
            }
            this.getPageCache().put("hasInitializeFlag", "true");
        }
    }

    /**
     * 绑定数据后事件
     */
    @Override
    public void afterBindData(EventObject env) {
        super.afterBindData(env);
        // Formatting runs after every data bind, unlike the one-time setup in initialize.
        AttRecordFilterGridUtils.formatFilterGrid(getControl("filtergridap"), getView().getFormShowParameter().getFormId());
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        // Whether a hyperlink opens a page is decided by AttRecordService. It gets the
        // detail-entity helper for the current form, which is null for other form ids.
        AttRecordService.genShowPageByLinkClick(this, event, getHrBaseServiceHelper(), this.getView());
    }

    /**
     * 操作后事件
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Follow-up pages open only after an operation succeeds, and the operation key chooses
        // which page opens.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            FormOperate formOperate = (FormOperate) args.getSource();
            String operateKey = formOperate.getOperateKey();
            AttRecordService.genShowPageByOpareteColumn(operateKey, this.getView(), getHrBaseServiceHelper());
        }
    }

    /***
     *  查询校验：考勤组织、考勤期间与归属日期至少填一个、最小值不大于最大值
     *  @param queryParam 查询参数
     */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        super.verifyQuery(queryParam);
        FilterInfo filterInfo = queryParam.getFilter();

        //考勤组织校验
        if (!AttRecordUtils.checkOrg(filterInfo.getDynamicObject("con_org"), this.getView())) {
            return false;
        }

        // Without a period, both dates are required. For example, no period, a begin date and no
        // end date make mustFlag true and block the query.
        boolean mustFlag = filterInfo.getDynamicObject("con_attperiod") == null && (filterInfo.getDate("con_begindate") == null || filterInfo.getDate("con_enddate") == null);
        if (mustFlag) {
            this.getView().showTipNotification(ResManager.loadKDString("“考勤期间”和“归属日期”至少填一个。", "AttRecordRFPlugin_3", "wtc-wtte-report", new Object[0]));
            return false;
        }

        String value = filterInfo.getString("con_value");
        // The minimum and maximum are compared only when the value filter is "3" and both bounds
        // are filled. They are compared as numbers, so "10" versus "9.5" gives 10 > 9.5 and blocks
        // the query. Text that is not a number makes the BigDecimal constructor throw.
        if (WTCStringUtils.isNotEmpty(value) && "3".equals(value)) {
            String minValue = filterInfo.getString("con_minvalue");
            String maxValue = filterInfo.getString("con_maxvalue");
            if (WTCStringUtils.isNotEmpty(minValue) && WTCStringUtils.isNotEmpty(maxValue) && new BigDecimal(minValue).compareTo(new BigDecimal(maxValue)) > 0) {
                this.getView().showTipNotification(ResManager.loadKDString("最大值应大于或等于最小值。", "AttRecordRFPlugin_4", "wtc-wtte-report", new Object[0]));
                return false;
            }
        }

        return true;
    }

    private HRBaseServiceHelper getHrBaseServiceHelper() {
        String formId = getView().getFormShowParameter().getFormId();
        HRBaseServiceHelper serviceHelper = null;
        // Chooses the detail entity that matches the form; for any other form id the helper is
        // null.
        if ("wtte_recordreport".equals(formId)) {
            serviceHelper = new HRBaseServiceHelper("wtdtd_attrecorddetail");
        } else if ("wtte_recordsumreport".equals(formId)) {
            serviceHelper = new HRBaseServiceHelper("wtctd_atttotaldetail");
        }
        return serviceHelper;
    }

    /**
     * 属性值更改后事件 - 查询界面切换考勤组织，清空考勤期间
     */
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String name = propertyChangedArgs.getProperty().getName();

        switch (name) {
            case "con_org":
                // Changing the organisation clears the chosen period, because the period lookup is
                // filtered by organisation.
                Set<String> clearSet = Sets.newHashSetWithExpectedSize(16);
                clearSet.add("con_attperiod");
                //切换考勤组织清空考勤期间，重新过滤考勤期间
                AttRecordUtils.clearViewKey(clearSet, getModel());
                break;
            case "con_begindate":
            case "con_enddate":
                // Both date keys share one check, and the name of the field that changed is passed
                // in.
                AttRecordUtils.checkQwndate("con_begindate", "con_enddate", getView(), name);
                break;
            case "con_value":
                Object value = getModel().getValue("con_value");
                // The minimum and maximum bounds are used only in mode "3", so choosing any other
                // value clears them.
                if (!"3".equals(value)) {
                    AttRecordUtils.clearViewKey(Sets.newHashSet("con_minvalue", "con_maxvalue"), getModel());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
        super.processRowData(gridPK, rowData, queryParam);
        // Rounding applies only to the summary report. Each row's valuelong is set to that row's
        // dataaccuracy scale using half-down rounding. For example, 2.345 at scale 2 becomes 2.34,
        // and 2.346 becomes 2.35.
        if ("wtte_recordsumreport".equals(getView().getFormShowParameter().getFormId())) {
            // 按数据精度设置时长值的小数位
            Iterator<DynamicObject> iterator = rowData.iterator();
            while (iterator.hasNext()) {
                DynamicObject row = iterator.next();
                BigDecimal valueLong = row.getBigDecimal("valuelong");
                int dataAccuracy = row.getInt("dataaccuracy");
                row.set("valuelong", valueLong.setScale(dataAccuracy, BigDecimal.ROUND_HALF_DOWN));
            }
        }
    }

}
