/*
 * Splits a report's column scheme into column groups and looks up the decimal places of the
 * attendance items those columns show. getAttItemAndColumnMap reads the scheme from the query's
 * custom param. Keys in its attiem group are attitem followed by an item id. queryAttItemTypeMap
 * strips the prefix with attIdDel to query wtbd_attitem, then rebuilds it with attItemKey, so its
 * result is keyed like its input.
 */
package kd.wtc.wtte.business.attreport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * @Description: 考勤报表栏目方案与考勤项目
 */
public class AttReportService {

    /**
     * 考勤项目栏目的前缀，其后为考勤项目id
     */
    private static final String ATT_ITEM_PREFIX = "attitem";

    /**
     * 按栏目方案（查询参数的自定义参数）分出：attiem 考勤项目栏目、normal 普通字段、sort 排序字段、sorttype 排序方式（"0"升序 "1"降序）。
     * normal 总含id，日报按id关联明细。
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, String>> getAttItemAndColumnMap(ReportQueryParam queryParam) {
        Map<String, String> attItem = new LinkedHashMap<>();
        Map<String, String> normal = new LinkedHashMap<>();
        Map<String, String> sort = new LinkedHashMap<>();
        Map<String, String> sortType = new LinkedHashMap<>();
        normal.put("id", "id");
        // Each value of the custom param is a map with number, name, fieldSourceType and, for sort
        // columns, sorttype; the outer keys are not read. String.valueOf turns a missing entry
        // into the text "null".
        Map<String, Object> displayMap = (Map<String, Object>) queryParam.getCustomParam();
        for (Object value : displayMap.values()) {
            Map<String, Object> column = (Map<String, Object>) value;
            String number = String.valueOf(column.get("number"));
            String name = String.valueOf(column.get("name"));
            String fieldSourceType = String.valueOf(column.get("fieldSourceType"));
            // Any source type other than attiem or sorttype, including a missing one, lands in
            // normal. Every group keeps the scheme's iteration order.
            if ("attiem".equals(fieldSourceType)) {
                attItem.put(number, name);
            } else if ("sorttype".equals(fieldSourceType)) {
                sort.put(number, name);
                sortType.put(number, String.valueOf(column.get("sorttype")));
            } else {
                normal.put(number, name);
            }
        }
        Map<String, Map<String, String>> columnMap = new HashMap<>(4);
        columnMap.put("attiem", attItem);
        columnMap.put("normal", normal);
        columnMap.put("sort", sort);
        columnMap.put("sorttype", sortType);
        return columnMap;
    }

    /**
     * 考勤项目栏目 - 考勤项目的小数位
     */
    public static Map<String, Integer> queryAttItemTypeMap(Map<String, String> attItemMap) {
        Map<String, Integer> typeMap = new HashMap<>(attItemMap.size());
        // For example the key "attitem1001" becomes 1001L; a key whose remainder is not a number
        // throws NumberFormatException.
        QFilter filter = new QFilter("id", QCP.in, attItemMap.keySet().stream().map(key -> Long.valueOf(attIdDel(key))).collect(Collectors.toList()));
        try (DataSet dataSet = ReportListHelper.getInstance().queryDataSet("wtbd_attitem", "id,dataaccuracy", new QFilter[]{filter}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Object dataAccuracy = row.get("dataaccuracy");
                // Items with no dataaccuracy are left out of the map, so a lookup for them returns
                // null.
                if (dataAccuracy != null) {
                    typeMap.put(attItemKey(row.getLong("id")), ((Number) dataAccuracy).intValue());
                }
            }
        }
        return typeMap;
    }

    /**
     * 考勤项目栏目 - 考勤项目id
     */
    public static String attIdDel(String attItemKey) {
        // Drops the first seven characters, the length of "attitem", without checking that the key
        // starts with them.
        return attItemKey.substring(ATT_ITEM_PREFIX.length());
    }

    /**
     * 考勤项目id - 考勤项目栏目
     */
    public static String attItemKey(long attItemId) {
        return ATT_ITEM_PREFIX + attItemId;
    }
}
