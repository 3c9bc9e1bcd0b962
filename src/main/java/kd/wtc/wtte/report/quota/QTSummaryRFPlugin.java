/*
 * Runs a report of quota usage per attendance file and quota type, and opens a detail form when a
 * value cell is clicked. processRowData folds invalid values into past values and settlement
 * values into deducted values before rows are shown. hyperLinkClick passes value clicks to
 * viewQTDetail, which rebuilds query filters from the report filter (makeFilters), narrows them to
 * the clicked row, collects detail ids (getDetailIds) and opens the form that FORMID_MAP assigns
 * to the field. One params map is shared along that path: makeFilters puts year and querytype,
 * getDetailIds puts lineToDetailMap, and viewQTDetail adds detailIds and fieldName before handing
 * it to the opened form. beforeF7Select limits filter lookups by permission, and verifyQuery
 * checks the organisations and requires exactly one year filter before a query runs.
 */
package kd.wtc.wtte.report.quota;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCOrgUnitServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;
import kd.wtc.wtte.business.utils.QTViewHelper;
import kd.wtc.wtte.business.viewcalsteps.AttRecordUtils;

/**
 * @Description 定额使用汇总ap
 *
 */
public class QTSummaryRFPlugin extends AbstractReportFormPlugin implements HyperLinkClickListener,
    BeforeF7SelectListener, RowClickEventListener {
    /**
     * Maps a clicked value field to the form that shows its details; getFormId returns null for
     * any other field, such as "frozened".
     */
    private static final Map<String, String> FORMID_MAP = Maps.newHashMapWithExpectedSize(10);
    /**
     * Key of the report list control, used in registerListener to attach the hyperlink listener.
     */
    protected static final String KEY_REPORT = "reportlistap";

    static {
        FORMID_MAP.put("usablevalue", "wtte_usabledetail");
        FORMID_MAP.put("freezevalue", "wtte_freezedetail");
        FORMID_MAP.put("usedvalue", "wtte_useddetail");
        FORMID_MAP.put("useodvalue", "wtte_useoddetail");
        FORMID_MAP.put("pastvalue", "wtte_pastdetail");
        FORMID_MAP.put("cdedvalue", "wtte_cdeddetail");
        FORMID_MAP.put("ownvalue", "wtte_owndetail");
    }


    /**
     * Changes every row in place before display and treats a null value as zero. For example,
     * pastvalue 2.5 and invalidvalue 1 give pastvalue 3.5, and cdedvalue null with settlementvalue
     * 4 gives cdedvalue 4. Because the values are summed, viewQTDetail checks the combined value,
     * and getDetailIds adds the invalid or settlement id for these two fields.
     */
    @Override
    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {

        for (DynamicObject row : rowData) {
            BigDecimal pastValue = row.getBigDecimal("pastvalue");
            BigDecimal invalidValue = row.getBigDecimal("invalidvalue");
            pastValue = pastValue == null ? BigDecimal.ZERO : pastValue;
            invalidValue = invalidValue == null ? BigDecimal.ZERO : invalidValue;
            row.set("pastvalue", pastValue.add(invalidValue));
            // 赋值失效

            BigDecimal cdValue = row.getBigDecimal("cdedvalue");
            BigDecimal settlementValue = row.getBigDecimal("settlementvalue");
            cdValue = cdValue == null ? BigDecimal.ZERO : cdValue;
            settlementValue = settlementValue == null ? BigDecimal.ZERO : settlementValue;
            row.set("cdedvalue", cdValue.add(settlementValue));
        }

    }

    /**
     * The report list sends hyperlink clicks to hyperLinkClick, and all seven lookup fields send
     * their F7 events to beforeF7Select, which branches on the property name.
     */
    @Override
    public void registerListener(EventObject event) {
        // Every control key below must exist on the form, because each lookup result is used
        // without a null check.
        ReportList reportList = getView().getControl(KEY_REPORT);
        reportList.addHyperClickListener(this);
        BasedataEdit conOrg = getView().getControl("con_org");
        conOrg.addBeforeF7SelectListener(this);
        BasedataEdit conMultOrg = getView().getControl("con_multorg");
        conMultOrg.addBeforeF7SelectListener(this);
        BasedataEdit attPerson = getView().getControl("con_attperson");
        attPerson.addBeforeF7SelectListener(this);
        BasedataEdit adminOrg = getView().getControl("con_adminorg");
        adminOrg.addBeforeF7SelectListener(this);
        BasedataEdit affAdminOrg = getView().getControl("con_affiliateadminorg");
        affAdminOrg.addBeforeF7SelectListener(this);
        BasedataEdit empGroup = getView().getControl("con_empgroup");
        empGroup.addBeforeF7SelectListener(this);
        BasedataEdit qtType = getView().getControl("con_qttype");
        qtType.addBeforeF7SelectListener(this);
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        String fieldName = event.getFieldName();
        switch (fieldName) {
            case "attfilebo":
                // 跳转到人员界面
                DynamicObject row = event.getRowData();
                // Opens the attendance file page for the file bo id of the clicked row.
                long attFileBoId = row.getLong("attfilebo.id");
                QTViewHelper.genShowAttFilePage(this, attFileBoId, getView());
                break;
            // Clicks on these two fields are ignored here, so their FORMID_MAP entries are not
            // reached through this listener.
            case "usablevalue":
            case "freezevalue":
                break;
            // "frozened" and any field not matched above go to viewQTDetail.
            case "frozened":
            default:
                DynamicObject rowData = event.getRowData();
                viewQTDetail(rowData, fieldName);
                break;
        }
    }

    /**
     * 查看定额明细
     *
     * @param rowData   界面上的行数据
     * @param fieldName 超链接的字段
     */
    private void viewQTDetail(DynamicObject rowData, String fieldName) {
        // Filters are built before the null row check, so params already holds any year and
        // querytype values even when the method returns early.
        ReportQueryParam queryParam = getView().getQueryParam();
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(3);
        List<QFilter> qFilterList = makeFilters(queryParam.getFilter(), params);
        if (rowData == null) {
            getView().showTipNotification(ResManager.loadKDString("数据已发生变更，请刷新列表。", "QTSummaryRFPlugin_1", "wtc-wtte-report", new Object[0]));
            return;
        }
        long attFileBoId = rowData.getLong("attfilebo.id");
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        // Looks for files of this bo with usable status "-1" among current versions, without an
        // auth check. If any exist, the row is treated as stale and the user is told to refresh.
        attFileQueryParam.setUsableStatus(WTCCollections.modifiableSet("-1"));
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setBoId(attFileBoId);
        List<DynamicObject> discardFile = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        if (WTCCollections.isNotEmpty(discardFile)) {
            getView().showTipNotification(ResManager.loadKDString("数据已发生变更，请刷新列表。", "QTSummaryRFPlugin_1", "wtc-wtte-report", new Object[0]));
            return;
        }
        long qtType = rowData.getLong("qtname.id");
        // Narrows the shared report filters to the clicked row's attendance file bo and quota
        // type, so the detail query returns only that cell's lines.
        qFilterList.add(new QFilter("attfilebo", QCP.equals, attFileBoId));
        qFilterList.add(new QFilter("qttype", QCP.equals, qtType));
        // 获取数据
        List<Long> detailIds = getDetailIds(fieldName, qFilterList, params);
        // 超期数量已含失效数量, 折抵数量已含结算数量（见processRowData）
        BigDecimal fieldValue = rowData.getBigDecimal(fieldName);
        // The detail ids are queried before this check, so a zero cell still runs the query but
        // opens nothing.
        int compare = fieldValue.compareTo(BigDecimal.ZERO);
        // 如果可用、冻结、使用、超期使用、超期失效、折抵的输值都为0,视为单元格没有数据
        if (compare == 0) {
            getView().showTipNotification(ResManager.loadKDString("定额核算未生成此数据，无法跳转。", "QTSummaryRFPlugin_0", "wtc-wtte-report", new Object[0]));
            return;
        }
        // At this point params holds year and querytype when a year filter was set, plus
        // lineToDetailMap, detailIds and fieldName, and the opened form receives all of them as
        // custom params.
        params.put("detailIds", detailIds);
        params.put("fieldName", fieldName);
        FormShowParameter formShowParameter = new FormShowParameter();
        String formId = getFormId(fieldName);
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.setCustomParams(params);
        // The caption is the form's localized caption, a dash and the attendance file name. If no
        // form id or form config is found, the default caption is kept.
        if (HRStringUtils.isNotEmpty(formId)) {
            FormConfig formConfig = FormMetadataCache.getFormConfig(formId);
            if (formConfig != null) {
                formShowParameter
                    .setCaption(formConfig.getCaption().getLocaleValue() + "-" + rowData.getString("attfilebo.name"));
            }
        }
        // The page id is built from the report page id, bo id, quota type id and field name, so
        // clicking the same cell again reuses the same page id. For example, page "p1", bo 100,
        // type 7 and "usedvalue" give "p11007usedvalue".
        formShowParameter.setPageId(getView().getPageId() + attFileBoId + qtType + fieldName);
        getView().showForm(formShowParameter);
    }

    /**
     * 获取特定数据
     *
     * @param fieldName     字段
     * @param qFilterList   条件
     * @param params        传给子条目界面的参数
     * @return 子条目界面数据
     */
    private List<Long> getDetailIds(String fieldName, List<QFilter> qFilterList, Map<String, Object> params) {
        // The field name is put in front of the first selected column, so "usedvalue" selects
        // "usedvalueid" and "pastvalue" selects "pastvalueid". The other columns are fixed and
        // shared by all fields.
        DynamicObject[] dynamicObjects = QTLineDetailDBService.lineDetailDao.query(fieldName
            + "id,genstartdate,genenddate,usestartdate,useenddate,periodcircleid,periodnum,qttype,attfileid,ownvalue,usedvalue,useodvalue,"
            + "genvalueid,genvalueid.attitemvid,genvalueid.gentime,invalidvalueid,invalidvalueid.attitemvid,invalidvalueid.gentime,"
            + "slementvalueid,slementvalueid.attitemvid,slementvalueid.gentime", qFilterList.toArray(new QFilter[0]));
        // 行分录id - 子条目id map
        Map<Long, Long> lineToDetailMap = Maps.newHashMapWithExpectedSize(dynamicObjects.length);
        List<Long> detailIdList = Lists.newArrayListWithExpectedSize(10);
        for (DynamicObject dynamicObject : dynamicObjects) {
            // 假如可用、冻结、使用、超期使用任一单元格为空,为了占位以至于不影响另一个另一个被填值单元格的id定位，这里统一给值为负数且不可进入核算页面的一个值处理
            long id = dynamicObject.getLong(fieldName + "id.id");
            if (0L == id) {
                id = Long.MIN_VALUE;
            }
            // lineToDetailMap is keyed by line detail id, and a repeated id keeps only its last
            // detail id. detailIdList keeps one entry per line in query order, plus a second entry
            // for pastvalue or cdedvalue. For example, two lines clicked on pastvalue give [past1,
            // invalid1, past2, invalid2]. The added invalid or settlement ids are not replaced
            // when they are 0.
            lineToDetailMap.put(dynamicObject.getLong("id"), id);
            detailIdList.add(id);
            if ("pastvalue".equals(fieldName)) {
                long invalidValueId = dynamicObject.getLong("invalidvalueid.id");
                detailIdList.add(invalidValueId);
            }
            if ("cdedvalue".equals(fieldName)) {
                long settlementValueId = dynamicObject.getLong("slementvalueid.id");
                detailIdList.add(settlementValueId);
            }
        }
        // Passes the line-to-detail mapping to the detail form through the shared params map.
        params.put("lineToDetailMap", lineToDetailMap);
        return detailIdList;
    }

    /**
     * 获取超链接对应的子条目界面id
     *
     * @param fieldName 字段
     * @return 子条目界面id
     */
    private String getFormId(String fieldName) {
        // Returns null for a field with no entry in the map. viewQTDetail then skips the caption
        // lookup.
        return FORMID_MAP.get(fieldName);
    }

    /**
     * 构建查询条件qfilter
     *
     * @param filterInfo 筛选器
     * @param params     字段
     * @return qfilters
     */
    private List<QFilter> makeFilters(FilterInfo filterInfo, Map<String, Object> params) {
        // Only the two year filter items add conditions. Every other item is still run through
        // typeCast and then ignored, and items whose value is null are skipped before the switch.
        List<QFilter> qFilterList = Lists.newArrayListWithCapacity(3);
        List<FilterItemInfo> filterItems = filterInfo.getFilterItems();
        Object value;
        for (FilterItemInfo filterItem : filterItems) {
            String propName = filterItem.getPropName();
            // A String value that is not a whole number makes Long.parseLong throw
            // NumberFormatException, which stops the whole filter build.
            value = this.typeCast(filterItem.getValue());
            if (value == null) {
                continue;
            }
            switch (propName) {
                case "con_useyear":
                    // Matches periods that overlap the chosen year: the use period starts on or
                    // before the year's last day and ends on or after its first day. So a period
                    // that starts in the prior year and ends inside the chosen year is included.
                    qFilterList.add(new QFilter("usestartdate", QCP.less_equals, WTCDateUtils.getEndDayOfYear((Date)value)));
                    qFilterList.add(new QFilter("useenddate", QCP.large_equals, WTCDateUtils.getBeginDayOfYear((Date)value)));
                    params.put("year", value);
                    // querytype "2" marks a use-year query and "1" a gen-year query. verifyQuery
                    // rejects a query that has both, so only one of them is ever set.
                    params.put("querytype", "2");
                    break;
                case "con_genyear":
                    qFilterList.add(new QFilter("genstartdate", QCP.less_equals, WTCDateUtils.getEndDayOfYear((Date)value)));
                    qFilterList.add(new QFilter("genenddate", QCP.large_equals, WTCDateUtils.getBeginDayOfYear((Date)value)));
                    params.put("year", value);
                    params.put("querytype", "1");
                    break;
                default:
                    break;
            }
        }
        // These two status conditions are added to every detail query, whatever filters the user
        // set.
        qFilterList.add(new QFilter("busstatus", QCP.equals, "0"));
        qFilterList.add(new QFilter("initstatus", QCP.equals, "2"));
        return qFilterList;
    }

    /**
     * 类型强制转换
     *
     * @param value Object
     * @return 转换后的值
     */
    private Object typeCast(Object value) {
        // Strings are parsed to long. Every other value, including Long and Date, is returned
        // unchanged, so the last three branches give the same result.
        Object result = null;
        if (value instanceof String) {
            // 基础资料和员工组
            result = Long.parseLong((String)value);
        } else if (value instanceof Long) {
            result = value;
        } else if (value instanceof Date) {
            // 年度
            result = value;
        } else {
            result = value;
        }
        return result;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String name = event.getProperty().getName();
        // The person lookup gets the view-auth filter on attfileid when one exists, and its list
        // is set to show the authorised attendance file tree.
        if ("con_attperson".equals(name)) {
            QFilter authQFilter = QTViewHelper.getF7ViewAuthQFilter("attfileid");
            if (authQFilter != null) {
                event.addCustomQFilter(authQFilter);
            }
            ListShowParameter listShowParameter = (ListShowParameter)event.getFormShowParameter();
            QTViewHelper.setAuthAttFileTree(listShowParameter);
        } else if ("con_adminorg".equals(name)) {
            ListShowParameter listShowParameter = (ListShowParameter)event.getFormShowParameter();
            listShowParameter.setCustomParam("customHREntityNumber", "wtp_qtlinedetail");
            listShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
            listShowParameter.setCustomParam("custom_parent_f7_prop", "attfileid.adminorg");
            listShowParameter.setAppId("wtte");
            HRAuthService.getInstance().genPermOrgResultWithSubCache(listShowParameter, true,
                new PageCache(listShowParameter.getPageId()));
            QFilter dataRule = HRCSMServiceImpl.getInstance().getDataRuleForBdProp(
                RequestContext.get().getCurrUserId(), "wtte", "wtp_qtlinedetail", "attfileid.adminorg.id",
                "47150e89000000ac", new HashMap<>());
            if (dataRule != null) {
                event.addCustomQFilter(dataRule);
            }
        } else if ("con_affiliateadminorg".equals(name)) {
            // Same steps as the admin org branch, with the affiliate admin org property in place
            // of the admin org one.
            ListShowParameter listShowParameter = (ListShowParameter)event.getFormShowParameter();
            listShowParameter.setCustomParam("customHREntityNumber", "wtp_qtlinedetail");
            listShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
            listShowParameter.setCustomParam("custom_parent_f7_prop", "attfileid.affiliateadminorg");
            listShowParameter.setAppId("wtte");
            HRAuthService.getInstance().genPermOrgResultWithSubCache(listShowParameter, true,
                new PageCache(listShowParameter.getPageId()));
            QFilter dataRule = HRCSMServiceImpl.getInstance().getDataRuleForBdProp(
                RequestContext.get().getCurrUserId(), "wtte", "wtp_qtlinedetail",
                "attfileid.affiliateadminorg.id",
                "47150e89000000ac", new HashMap<>());
            if (dataRule != null) {
                event.addCustomQFilter(dataRule);
            }
        } else if ("con_empgroup".equals(name)) {
            // The employee group lookup gets the view-auth filter when one exists and is always
            // limited to the employee group types returned by AttFileHelper.
            QFilter authQFilter = QTViewHelper.getF7ViewAuthQFilter("attfileid.empgroup.number");
            if (authQFilter != null) {
                event.addCustomQFilter(authQFilter);
            }
            event.addCustomQFilter(new QFilter("bussinessfield", "in", AttFileHelper.getAuthEmpGroupType()));
        } else if ("con_qttype".equals(name)) {
            ListShowParameter listShowParameter = (ListShowParameter)event.getFormShowParameter();
            // When the request has org id 0, the HR default root org is used as the use org for
            // the quota type lookup.
            long orgId = RequestContext.get().getOrgId() == 0 ?
                WTCOrgUnitServiceHelper.getHRDefaultRootOrgId() : RequestContext.get().getOrgId();
            listShowParameter.setUseOrgId(orgId);
        } else if ("con_org".equals(name)) {
            // Unless the user has permission on all orgs, the org lookup shows only the permitted
            // org ids. An empty permitted list gives an "in" filter with no values.
            HasPermOrgResult allPermOrgs = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs("wtte", "wtp_qtlinedetail");
            if (!allPermOrgs.hasAllOrgPerm()) {
                List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
                QFilter orgFilter = new QFilter("id", QCP.in, hasPermOrgs);
                event.addCustomQFilter(orgFilter);
            }
        } else if ("con_multorg".equals(name)) {
            // Applies the same permitted-org restriction as the single org lookup, this time to
            // the multi-org lookup.
            HasPermOrgResult allPermOrgs = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs("wtte", "wtp_qtlinedetail");
            if (!allPermOrgs.hasAllOrgPerm()) {
                List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
                QFilter orgFilter = new QFilter("id", QCP.in, hasPermOrgs);
                event.addCustomQFilter(orgFilter);
            }
        }
    }

     /**
      * The single org and the multi-org selection are put into one collection for
      * AttRecordUtils.checkOrg, and a new collection is created when no multi-org value is set.
      * After that check, exactly one of the use year and gen year filters must be set. Leaving
      * both empty, or filling both, shows a tip and cancels the query.
      */
     @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        FilterInfo filterInfo = queryParam.getFilter();
        DynamicObjectCollection dynamicObjectCollection = filterInfo.getDynamicObjectCollection("con_multorg");
        DynamicObject dynamicObject = filterInfo.getDynamicObject("con_org");
        if (dynamicObjectCollection == null) {
            dynamicObjectCollection = new DynamicObjectCollection();
        }
        if (dynamicObject != null) {
            dynamicObjectCollection.add(dynamicObject);
        }
        if (!AttRecordUtils.checkOrg(dynamicObjectCollection, getView())) {
            return false;
        }
        if (filterInfo.getDate("con_useyear") == null && filterInfo.getDate("con_genyear") == null) {
            getView().showTipNotification(
                ResManager.loadKDString("“生成年份”和“使用年份”至少1项必填。", "QTSummaryRFListPlugin_0", "wtc-wtte-report", new Object[0]));
            return false;
        }
        if (filterInfo.getDate("con_useyear") != null && filterInfo.getDate("con_genyear") != null) {
            getView().showTipNotification(
                 ResManager.loadKDString("“生成年份”和“使用年份”只能保留1项。", "QTSummaryRFListPlugin_1", "wtc-wtte-report", new Object[0]));
             return false;
         }
        return super.verifyQuery(queryParam);
     }
 }
