/*
 * Builds query filters and sort strings for the attendance record reports, sets up their columns
 * and opens follow-up pages from a clicked row. Filters are built in two stages: getBaseFilter and
 * getDetailFilter read the filter panel, then the getExt methods pass the result through each
 * extension plugin in turn. A row click has to go through cacheCurrentData before
 * genShowPageByOpareteColumn, because the latter reads the row back from the page cache.
 */
package kd.wtc.wtte.business.viewcalsteps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.report.OperationColItem;
import kd.bos.report.ReportOperationColumn;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyRptExtPlugin;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordRptExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtte.business.utils.QTViewHelper;

/**
 * @Description: 考勤记录报表：查询条件、排序、栏目与联查
 */
public class AttRecordService {

    /**
     * 当前行缓存的字段
     */
    private static final String[] CURRENT_DATA_FIELDS = {"id", "attmain", "orgid", "attfileid", "attperiod"};

    /**
     * 日报基础条件，扩展插件可改
     */
    public static List<QFilter> attDayRecordBaseQFilters(ReportQueryParam queryParam, WTCPluginProxy<AttRecordDailyRptExtPlugin> extPlugin) {
        // Fixes isSum to false, so the dates filter owndate directly.
        return getBaseFilter(false, queryParam, "wtdtd_attrecordbase", extPlugin);
    }

    /**
     * 日报明细条件，扩展插件可改
     */
    public static List<QFilter> attDayRecordDetailQFilters(ReportQueryParam queryParam, WTCPluginProxy<AttRecordDailyRptExtPlugin> extPlugin) {
        // The panel's detail filters are built first; the plugins then see that list and may
        // replace it.
        return getExtDetailQFilters(extPlugin, getDetailFilter(false, queryParam, extPlugin), queryParam);
    }

    /**
     * 基础条件：考勤组织、考勤期间、归属日期（汇总为期间与日期相交）、考勤人员、行政组织、挂靠行政组织、考勤管理组与筛选表格的条件，
     * 再经扩展插件
     */
    public static List<QFilter> getBaseFilter(boolean isSum, ReportQueryParam queryParam, String entityName,
            WTCPluginProxy<? extends AttRecordRptExtPlugin> extPlugin) {
        FilterInfo filterInfo = queryParam.getFilter();
        List<QFilter> qFilters = new ArrayList<>();
        // A single selection adds an equality on its id, and an empty one is skipped.
        addEquals(qFilters, "orgid", filterInfo.getDynamicObject("con_org"));
        addEquals(qFilters, "perattperiodid", filterInfo.getDynamicObject("con_attperiod"));
        Date beginDate = filterInfo.getDate("con_begindate");
        if (beginDate != null) {
            // For totals, a record is kept when its period overlaps the chosen range. For a search
            // from day 10 to day 20, a period from day 1 to day 15 passes, since its end 15 >= 10
            // and its begin 1 <= 20. The daily report instead keeps owndate within both bounds,
            // ends included.
            qFilters.add(new QFilter(isSum ? "perperiodenddate" : "owndate", QCP.large_equals, beginDate));
        }
        Date endDate = filterInfo.getDate("con_enddate");
        if (endDate != null) {
            qFilters.add(new QFilter(isSum ? "perperiodbegindate" : "owndate", QCP.less_equals, endDate));
        }
        addIn(qFilters, "attfileid", filterInfo.getDynamicObjectCollection("con_attperson"));
        addIn(qFilters, "departmentvid", filterInfo.getDynamicObjectCollection("con_adminorg"));
        addIn(qFilters, "affiliateadminorgvid", filterInfo.getDynamicObjectCollection("con_affiliateadminorg"));
        addIn(qFilters, "attfilevid.empgroup", filterInfo.getDynamicObjectCollection("con_empgroup"));
        // Filter grid conditions are appended after the panel's and before any plugin runs.
        qFilters.addAll(filterInfo.getQFilters());
        // Each plugin gets the list returned by the one before it, in getPlugins order, and its
        // result replaces the list.
        for (AttRecordRptExtPlugin plugin : extPlugin.getPlugins()) {
            qFilters = plugin.getBaseQFilters(qFilters, queryParam);
        }
        return qFilters;
    }

    /**
     * 明细条件。日明细总有两个：考勤组织与日期（或考勤期间）；期间明细总有一个：考勤期间（或与日期相交的期间）。
     * 其余为真正的明细条件：考勤项目，取值方式"3"的最小值、最大值。
     */
    public static List<QFilter> getDetailFilter(boolean isSum, ReportQueryParam queryParam, WTCPluginProxy<? extends AttRecordRptExtPlugin> extPlugin) {
        FilterInfo filterInfo = queryParam.getFilter();
        List<QFilter> qFilters = new ArrayList<>();
        DynamicObject period = filterInfo.getDynamicObject("con_attperiod");
        Date beginDate = filterInfo.getDate("con_begindate");
        Date endDate = filterInfo.getDate("con_enddate");
        QFilter timeFilter;
        if (!isSum) {
            DynamicObject org = filterInfo.getDynamicObject("con_org");
            // With no org selected this matches orgid 0 instead of leaving the org out.
            qFilters.add(new QFilter("orgid", QCP.equals, org == null ? 0L : org.getLong("id")));
            // Daily detail: when both dates are set the filter is an owndate range, otherwise it
            // is the period id, 0 when no period is chosen. If both dates and a period are set,
            // the dates win.
            timeFilter = beginDate != null && endDate != null
                    ? new QFilter("owndate", QCP.large_equals, beginDate).and(new QFilter("owndate", QCP.less_equals, endDate))
                    : new QFilter("perattperiodid", QCP.equals, period == null ? 0L : period.getLong("id"));
        } else {
            // Total detail: the period wins whenever it is set or either date is missing. The
            // dates become an overlap test only when no period is chosen and both are present.
            timeFilter = period != null || beginDate == null || endDate == null
                    ? new QFilter("perattperiodid", QCP.equals, period == null ? 0L : period.getLong("id"))
                    : new QFilter("perperiodenddate", QCP.large_equals, beginDate).and(new QFilter("perperiodbegindate", QCP.less_equals, endDate));
        }
        qFilters.add(timeFilter);
        addIn(qFilters, "attitemid", filterInfo.getDynamicObjectCollection("con_attitem"));
        // Only value mode "3" applies the bounds. A set bound is parsed with BigDecimal, so
        // non-numeric text throws NumberFormatException; an unset bound adds nothing.
        if ("3".equals(filterInfo.getString("con_value"))) {
            String minValue = filterInfo.getString("con_minvalue");
            String maxValue = filterInfo.getString("con_maxvalue");
            if (minValue != null) {
                qFilters.add(new QFilter("valuelong", QCP.large_equals, new BigDecimal(minValue)));
            }
            if (maxValue != null) {
                qFilters.add(new QFilter("valuelong", QCP.less_equals, new BigDecimal(maxValue)));
            }
        }
        return qFilters;
    }

    private static void addEquals(List<QFilter> qFilters, String property, DynamicObject value) {
        if (value != null) {
            qFilters.add(new QFilter(property, QCP.equals, value.getLong("id")));
        }
    }

    private static void addIn(List<QFilter> qFilters, String property, DynamicObjectCollection values) {
        if (values != null && !values.isEmpty()) {
            // A null or empty selection adds nothing, so no in-filter is built from an empty list.
            qFilters.add(new QFilter(property, QCP.in, values.stream().map(value -> value.getLong("id")).collect(Collectors.toList())));
        }
    }

    /**
     * Chained like the filters; with no plugins the default sort comes back unchanged.
     */
    public static String getExtBaseSort(WTCPluginProxy<? extends AttRecordRptExtPlugin> extPlugin, String defBaseSort) {
        String sort = defBaseSort;
        for (AttRecordRptExtPlugin plugin : extPlugin.getPlugins()) {
            sort = plugin.getBaseSort(sort);
        }
        return sort;
    }

    public static String getExtDetailSort(WTCPluginProxy<? extends AttRecordRptExtPlugin> extPlugin, String defDetailSort) {
        String sort = defDetailSort;
        for (AttRecordRptExtPlugin plugin : extPlugin.getPlugins()) {
            sort = plugin.getDetailSort(sort);
        }
        return sort;
    }

    public static List<QFilter> getExtDetailQFilters(WTCPluginProxy<? extends AttRecordRptExtPlugin> extPlugin, List<QFilter> detailQFilters,
            ReportQueryParam queryParam) {
        List<QFilter> qFilters = detailQFilters;
        for (AttRecordRptExtPlugin plugin : extPlugin.getPlugins()) {
            qFilters = plugin.getDetailQFilters(qFilters, queryParam);
        }
        return qFilters;
    }

    /**
     * 字段集中名为name或以".name"结尾的字段，没有时为name
     */
    public static String getAliasStr(Set<String> fields, String name) {
        // Returns the first match in the set's iteration order. With name "number",
        // "attfileid.number" matches but "personnumber" does not, because the suffix must follow a
        // dot.
        return fields.stream().filter(field -> field.equals(name) || field.endsWith("." + name)).findFirst().orElse(name);
    }

    /**
     * 是否保存汇总历史（系统参数）
     */
    public static boolean isSaveSumHis(String key) {
        return SystemParamQueryUtil.getBoolean(key, true);
    }

    /**
     * 明细项目的操作列：查看历史、核算步骤
     */
    public static void operationColumn(AbstractReportColumn column) {
        List<OperationColItem> items = new ArrayList<>();
        // The history item appears only when the system parameter checkboxfield is on, and it
        // comes before the calculation step. The cast below throws ClassCastException for a column
        // that is not a ReportOperationColumn.
        if (isSaveSumHis("checkboxfield")) {
            items.add(operationColItem("showhistory", "查看历史", "AttRecordService_0"));
        }
        items.add(operationColItem("showcalculate", "核算步骤", "AttRecordService_1"));
        ((ReportOperationColumn) column).setOperationColItems(items);
    }

    /**
     * 汇总项目的操作列：明细项目、查看历史
     */
    public static void sumOperationColumn(AbstractReportColumn column) {
        ((ReportOperationColumn) column).setOperationColItems(Arrays.asList(operationColItem("showdetails", "明细项目", "AttRecordService_2"),
                operationColItem("showsumhistory", "查看历史", "AttRecordService_0")));
    }

    private static OperationColItem operationColItem(String operationKey, String name, String resKey) {
        // Captions are loaded through ResManager from wtc-wtte-business. Both history items use
        // resource key AttRecordService_0, so they share a caption.
        return new OperationColItem(operationKey, new LocaleString(ResManager.loadKDString(name, resKey, "wtc-wtte-business")));
    }

    /**
     * 冻结开启时冻结到姓名列（personid）为止的列；隐藏记录主键列（attmain）
     */
    public static void setColumnFreezeAndHide(ReportColumn column, List<AbstractReportColumn> columns, int index) {
        int nameIndex = -1;
        // The last personid column wins. With personid at index 2 and freezing on, indexes 0, 1
        // and 2 freeze; with no personid column, nameIndex stays -1 and no column at a
        // non-negative index freezes.
        for (int i = 0; i < columns.size(); i++) {
            if ("personid".equals(columns.get(i).getFieldKey())) {
                nameIndex = i;
            }
        }
        // Boolean.TRUE.equals treats a null answer from isFrozenOpen as off. setHide runs for
        // every column, so attmain is hidden and every other column is set visible.
        column.setFreeze(Boolean.TRUE.equals(SystemParamQueryUtil.isFrozenOpen()) && index <= nameIndex);
        column.setHide("attmain".equals(column.getFieldKey()));
    }

    /**
     * 缓存点击的行，供操作列联查
     */
    public static void cacheCurrentData(FormView view, DynamicObject rowData) {
        for (String field : CURRENT_DATA_FIELDS) {
            // Values are stored as text under "currentData." plus the field name. A null field is
            // stored as the text "null", which the Long.valueOf calls in
            // genShowPageByOpareteColumn cannot parse.
            view.getPageCache().put("currentData." + field, String.valueOf(rowData.get(field)));
        }
    }

    /**
     * 超链接联查：考勤人员打开考勤档案
     */
    public static void genShowPageByLinkClick(AbstractReportFormPlugin plugin, HyperLinkClickEvent event, HRBaseServiceHelper helper, FormView view) {
        DynamicObject rowData = event.getRowData();
        // Only the attpersonnumber link acts; other links, and events without row data, do
        // nothing.
        if (rowData != null && "attpersonnumber".equals(event.getFieldName())) {
            QTViewHelper.genShowAttFilePage(plugin, rowData.getLong("attfileid"), view);
        }
    }

    /**
     * 操作列联查：按缓存的行打开核算步骤、查看历史或明细项目，历史与核算步骤带该记录的明细id
     */
    public static void genShowPageByOpareteColumn(String operateKey, FormView view, HRBaseServiceHelper helper) {
        PageCache pageCache = view.getPageCache();
        String attMain = pageCache.get("currentData.attmain");
        // Nothing opens until a row has been cached.
        if (attMain == null) {
            return;
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        switch (operateKey) {
            case "showcalculate":
                parameter.setFormId("wtte_calculatestep");
                parameter.setCaption(ResManager.loadKDString("核算步骤", "AttRecordService_1", "wtc-wtte-business"));
                break;
            case "showhistory":
                parameter.setFormId("wtte_attrecordhis");
                parameter.setCaption(ResManager.loadKDString("查看历史", "AttRecordService_0", "wtc-wtte-business"));
                break;
            case "showsumhistory":
                parameter.setFormId("wtte_atttotalhis");
                parameter.setCaption(ResManager.loadKDString("查看历史", "AttRecordService_0", "wtc-wtte-business"));
                break;
            // Opens the detail report for the cached org, person and period, and returns before
            // the attmain and detail id params are set.
            case "showdetails":
                parameter.setFormId("wtte_recordreport");
                parameter.setCaption(ResManager.loadKDString("考勤记录-明细项目", "AttRecordService_3", "wtc-wtte-business"));
                parameter.setCustomParam("con_org", Long.valueOf(pageCache.get("currentData.orgid")));
                parameter.setCustomParam("con_attperson", Long.valueOf(pageCache.get("currentData.attfileid")));
                parameter.setCustomParam("con_attperiod", Long.valueOf(pageCache.get("currentData.attperiod")));
                view.showForm(parameter);
                return;
            // An unknown key opens nothing.
            default:
                return;
        }
        // The history and calculation pages get the record's attmain, the clicked detail id, and
        // the ids of all records helper finds with that attmain.
        parameter.setCustomParam("attmain", Long.valueOf(attMain));
        parameter.setCustomParam("detailId", Long.valueOf(pageCache.get("currentData.id")));
        List<Long> detailIds = Arrays.stream(helper.query("attmain", new QFilter[]{new QFilter("attmain", QCP.equals, Long.valueOf(attMain))}))
                .map(detail -> detail.getLong("id")).collect(Collectors.toList());
        parameter.setCustomParam("detailIds", detailIds);
        view.showForm(parameter);
    }
}
