/*
 * Shared logic for attendance report plugins. initQfilter splits the column configuration from
 * AttReportService into attendance items, plain select columns, settlement fields and sort
 * directions, and stores them in fields that later steps read. getColumns rebuilds the column list
 * from the custom parameter map through createRptColumn, with a separate path for the person-name
 * column. getSort merges the user's sort settings with a default and lets an extension plugin
 * replace the result; addSortSelect and sortData apply those settings to the query. initQfilter
 * must run before columns, getSort or sortData because they read the fields it fills.
 */
package kd.wtc.wtte.report;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ColumnStyle;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordRptExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtte.business.attreport.AttReportService;
import kd.wtc.wtte.business.viewcalsteps.AttRecordService;
import kd.wtc.wtte.common.enums.attsettle.LockStatusEnum;
import kd.wtc.wtte.common.enums.attsettle.StorageStatusEnum;

/**
 * @Description: 考勤报表工具方法类
 * @Package kd.wtc.wtte.report
 */
public class AttReportPlugin extends AbstractReportListDataPlugin {

    // 考勤项目
    protected Map<String, String> attItemMap;
    // 明细栏目类型
    protected Map<String, Integer> attItemTypeMap;
    // 查询列
    protected LinkedList<String> selectCol = new LinkedList<>();
    // 栏目 排序信息
    protected Map<String, String> sortColMap;
    //结算字段
    Set<String> settleInfos;

    /**
     * The map from getAttItemAndColumnMap must hold "normal" and "sort" entries, since keySet is
     * called on both. Normal columns come before sort columns in selectCol, each in its map's
     * iteration order.
     */
    protected void initQfilter(ReportQueryParam queryParam) {
        Map<String, Map<String, String>> columnMap = AttReportService.getAttItemAndColumnMap(queryParam);
        //考勤项目
        attItemMap = columnMap.get("attiem");
        attItemTypeMap = AttReportService.queryAttItemTypeMap(attItemMap);
        // 普通列
        selectCol = new LinkedList<>(columnMap.get("normal").keySet());
        // 排序列
        selectCol.addAll(columnMap.get("sort").keySet());
        //结算字段特殊处理
        LinkedList<String> tempSelectCol = new LinkedList<>();
        settleInfos = new HashSet<>();
        // Columns starting with settleinfo leave the select list, and only the part after the
        // first dot goes into settleInfos; e.g. "settleinfo.status" becomes "status". A settleinfo
        // column without a dot is dropped from both.
        selectCol.forEach(col -> {
            if (col.startsWith("settleinfo")) {
                int index = col.indexOf('.');
                if (index >= 0) {
                    settleInfos.add(col.substring(index + 1));
                }
            } else {
                tempSelectCol.add(col);
            }
        });
        // Building a new list and swapping it in avoids changing selectCol while forEach is
        // iterating over it.
        selectCol = tempSelectCol;
        //排序类型
        sortColMap = columnMap.get("sorttype");
    }

    /**
     * Builds a centered, 200px column that stays visible when it is a single column, typed by
     * fieldType. Numeric types show zero values, and a decimal column takes its scale from typeMap
     * under its field key when present. Unknown types fall back to text, and typeMap is read only
     * for decimal columns.
     */
    public ReportColumn createRptColumn(LocaleString caption, String fieldVal, String fieldType, boolean isHyperlink, Map<String, Integer> typeMap) {
        ReportColumn reportColumn = new ReportColumn();
        ColumnStyle style = new ColumnStyle();
        style.setTextAlign("center");
        reportColumn.setStyle(style);
        reportColumn.setCaption(caption);
        reportColumn.setFieldKey(fieldVal);
        switch (fieldType) {
            case "amount":
                reportColumn.setFieldType("amount");
                reportColumn.setZeroShow(true);
                break;
            case "decimal":
                reportColumn.setFieldType("decimal");
                reportColumn.setZeroShow(true);
                if (typeMap.get(fieldVal) != null) {
                    reportColumn.setScale(typeMap.get(fieldVal));
                }
                break;
            case "integer":
                reportColumn.setFieldType("integer");
                reportColumn.setZeroShow(true);
                break;
            case "date":
                reportColumn.setFieldType("date");
                // calculatedate is declared as a date but is rendered as text.
                if ("calculatedate".equals(fieldVal)) {
                    reportColumn.setFieldType("text");
                }
                break;
            case "checkbox":
                reportColumn.setFieldType("checkbox");
                break;
            default:
                reportColumn.setFieldType("text");
                break;
        }
        reportColumn.setHideSingleColumnRow(false);//设置单列不隐藏
        reportColumn.setWidth(new LocaleString("200px"));
        reportColumn.setHyperlink(isHyperlink);
        return reportColumn;
    }

    /**
     * 锁定状态转换  锁定 未锁定 部分锁定
     */
    public String apendSqlForLock(String field) {
        LockStatusEnum locked = LockStatusEnum.LOCKED;
        LockStatusEnum unlock = LockStatusEnum.UNLOCK;
        LockStatusEnum lockPart = LockStatusEnum.LOCK_PART;
        // Builds a SQL CASE expression aliased back to the field name. The locked code maps to the
        // locked message and the unlocked code to the unlocked message; any other value, including
        // null, maps to the partial-lock message. Messages are loaded in the current locale and
        // embedded as string literals.
        return " CASE WHEN " + field + " IS NOT NULL AND " + field + " = '" + locked.getLockStatusCode() + "'  THEN '" +
                locked.getMsg().loadKDString() + "' WHEN " + field + " IS NOT NULL AND " +
                field + " = '" + unlock.getLockStatusCode() + "' THEN '" +
                unlock.getMsg().loadKDString() + "' ELSE '" + lockPart.getMsg().loadKDString() + "' END AS " + field;
    }

    /**
     * 入账状态转换  未入账  入账
     */
    public String apendSqlForStorage(String field) {
        StorageStatusEnum unStorage = StorageStatusEnum.UN_STORAGE;
        StorageStatusEnum storage = StorageStatusEnum.STORAGE;
        // Unlike the lock expression there is no ELSE branch, so null or unknown codes come out as
        // SQL NULL.
        return " CASE WHEN " + field + " IS NOT NULL AND " + field + " = '" + unStorage.getStorageStatusCode() + "'  THEN '" +
                unStorage.getMsg().loadKDString() + "' WHEN " + field + " IS NOT NULL AND " +
                field + " = '" + storage.getStorageStatusCode() + "' THEN '" +
                storage.getMsg().loadKDString() + "' END AS " + field;
    }

    public String getRowMetaStr(DataSet dataSet) {
        // Strips the "RowMeta[" prefix, the closing bracket and every space to leave a
        // comma-separated field list; e.g. "RowMeta[id, name]" becomes "id,name".
        return dataSet.getRowMeta().toString().replace("RowMeta[", "").replace("]", "").replace(" ", "");
    }

    /**
     * Returns null here; subclasses override it to supply the report data.
     */
    public DataSet query(ReportQueryParam reportQueryParam, Object o){
        return null;
    }

    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
        List<AbstractReportColumn> reportColumns = super.getColumns(columns);
        // The superclass's columns are passed to columns, which clears the list and refills it in
        // place, so the same list object is returned.
        columns(reportColumns);
        return reportColumns;
    }

    protected void columns(List<AbstractReportColumn> reportColumns) {
        // The custom parameter must be a LinkedHashMap of per-column maps; its insertion order
        // becomes the column order.
        LinkedHashMap<String, Object> displayMap = (LinkedHashMap<String, Object>) getQueryParam().getCustomParam();
        reportColumns.clear();
        for (Map.Entry<String, Object> mapEntry : displayMap.entrySet()) {
            Map<String, Object> map = (Map<String, Object>) mapEntry.getValue();
            // Sort-only entries drive ordering and get no visible column.
            if ("sorttype".equals(map.get("fieldSourceType"))) {
                continue;
            }
            String key = String.valueOf(map.get("number"));
            String fieldType = String.valueOf(map.get("fieldtype"));
            // String.valueOf turns a missing flag into "null", which parseBoolean reads as false.
            boolean isHyperlink = Boolean.parseBoolean(String.valueOf(map.get("ishyperlink")));
            boolean freeze = Boolean.parseBoolean(String.valueOf(map.get("freeze")));
            boolean isHide = Boolean.parseBoolean(String.valueOf(map.get("isHide")));
            //姓名列特殊处理
            if ("attmain.personid.name".equals(key)) {
                genAttPersonNameColumns(reportColumns, map, key, fieldType, freeze, isHide);
                continue;
            }
            String name = String.valueOf(map.get("name"));
            ReportColumn column = createRptColumn(new LocaleString(name), key, fieldType, isHyperlink, attItemTypeMap);
            column.setFreeze(freeze);
            column.setHide(isHide);
            reportColumns.add(column);
        }
    }

    /**
     * Adds the person-name column. If the first column in the list is a group, the group is
     * reused: its first child becomes the hyperlinked, captioned name column, and its second child
     * either takes the freeze flag or is removed when the frozen system parameter is off.
     * Otherwise a plain hyperlinked column is added. The group path needs at least two children.
     */
    private void genAttPersonNameColumns(List<AbstractReportColumn> reportColumns, Map<String, Object> map, String key, String fieldType, boolean freeze, boolean isHide) {
        //首列为分组列时复用该分组，冻结未开启则移除其第二列
        ReportColumnGroup reportColumnGroup = null;
        if (!reportColumns.isEmpty() && reportColumns.get(0) instanceof ReportColumnGroup) {
            reportColumnGroup = (ReportColumnGroup) reportColumns.get(0);
        }
        if (reportColumnGroup == null) {
            ReportColumn column = createRptColumn(new LocaleString(String.valueOf(map.get("name"))), key, fieldType, true, attItemTypeMap);
            column.setFreeze(freeze);
            column.setHide(isHide);
            reportColumns.add(column);
        } else {
            List<AbstractReportColumn> children = reportColumnGroup.getChildren();
            // Boolean.FALSE.equals counts a null parameter as open, so the second child is kept in
            // that case.
            if (Boolean.FALSE.equals(SystemParamQueryUtil.isFrozenOpen())) {
                children.remove(1);
            } else {
                ((ReportColumn) children.get(1)).setFreeze(freeze);
            }
            ReportColumn reportColumn = (ReportColumn) children.get(0);
            reportColumn.setHyperlink(true);
            reportColumn.setFreeze(freeze);
            reportColumn.setCaption(new LocaleString(String.valueOf(map.get("name"))));
            reportColumns.add(reportColumnGroup);
        }
    }

    /**
     * Turns each sortColMap entry into "key asc" or "key desc" for orderBy, and entry order sets
     * sort priority. A value other than "0" or "1" leaves "key " with no direction.
     */
    protected DataSet sortData(DataSet dataSet) {
        List<String> sortList = new ArrayList<>(sortColMap.size());
        for (Map.Entry<String, String> mapEntry : sortColMap.entrySet()) {
            String key = mapEntry.getKey();
            String value = mapEntry.getValue();
            String sortType = "";
            if ("0".equals(value)) {
                sortType = "asc";
            } else if ("1".equals(value)) {
                sortType = "desc";
            }
            sortList.add(WTCStringUtils.joinStr(new String[]{key, " ", sortType}));
        }
        return dataSet.orderBy(sortList.toArray(new String[0]));
    }

    /**
     * 获取排序字段
     *
     * @param defaultSort sort 默认的排序字段
     *                    默认的排序字段 优先级不高,规则如下：
     *                    1.存在用户自定义的排序 则用户的优先
     *                    2.不存在用户的自定义排序,按默认传入
     * @return sort=得到算法的通用排序字段
     */
    protected String getSort(String defaultSort) {
        StringBuilder sortBuffer = new StringBuilder();
        if (WTCCollections.isNotEmpty(sortColMap)) {
            Set<Map.Entry<String, String>> entries = sortColMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                sortBuffer.append(next.getKey());
                // Any value other than "0", including null, counts as descending here, unlike
                // sortData.
                sortBuffer.append(WTCStringUtils.equals("0", next.getValue()) ? " asc" : " desc");
                sortBuffer.append(" ,");
            }
        }
        if (WTCStringUtils.isEmpty(sortBuffer.toString())) {
            sortBuffer.append(defaultSort);
        } else {
            // Drops the trailing comma of the last " ," separator and leaves its space; e.g.
            // {a:"0", b:"1"} gives "a asc ,b desc ". With no entries the default is used
            // unchanged.
            sortBuffer.deleteCharAt(sortBuffer.length() - 1);
        }
        String defSort = sortBuffer.toString();
        // An extension plugin may still replace the whole string.
        return getSortExt(defSort);
    }

    /**
     * Calls getPlugins on the proxy returned by getExtPlugin, so subclasses that use getSort
     * override that method. An empty answer from the plugins keeps defSort.
     */
    private String getBaseSortExt(String defSort) {
        String defBaseSort = defSort;
        WTCPluginProxy<? extends AttRecordRptExtPlugin> extPlugin = getExtPlugin();
        if (CollectionUtils.isNotEmpty(extPlugin.getPlugins())) {
            String extBaseSort = AttRecordService.getExtBaseSort(extPlugin, defBaseSort);
            if (StringUtils.isNotEmpty(extBaseSort)) {
                defBaseSort = extBaseSort;
            }
        }
        return defBaseSort;
    }

    protected WTCPluginProxy<? extends AttRecordRptExtPlugin> getExtPlugin() {
        return null;
    }

    private String getSortExt(String defSort) {
        String baseSort = getBaseSortExt(defSort);
        if (StringUtils.isEmpty(baseSort)) {
            return defSort;
        }
        return baseSort;
    }

    protected void addSortSelect() {
        String sort = getSort("");
        if (WTCStringUtils.isNotEmpty(sort)) {
            // Removes each asc/desc suffix and splits on commas so every sort field is also
            // selected; e.g. "a asc ,b desc " yields "a" and "b" after trimming. Fields already in
            // selectCol are not added again.
            String[] split = sort.replaceAll("\\s+(asc|desc)\\b", "").split(",");
            for (String orderSelect : split) {
                String field = WTCStringUtils.trim(orderSelect);
                if (!selectCol.contains(field)) {
                    selectCol.add(field);
                }
            }
        }
    }
}
