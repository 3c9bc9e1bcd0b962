/*
 * Sets up the report's filter grid. initFilterCondition binds the grid to a query entity and
 * offers the fields of a form config. formatFilterGrid then removes the fields the filter panel
 * already covers, so it has something to remove only once the field keys are set.
 */
package kd.wtc.wtte.common.utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.control.FilterGrid;

/**
 * @Description: 考勤记录报表的筛选表格
 */
public class AttRecordFilterGridUtils {

    /**
     * 过滤面板已有的条件字段，筛选表格不再提供
     */
    private static final List<String> PANEL_FIELDS = Arrays.asList("orgid", "perattperiodid", "attfileid");

    /**
     * 筛选表格绑定查询实体，提供其字段
     */
    public static void initFilterCondition(String entityNumber, FilterGrid filterGrid, String key) {
        filterGrid.setEntityNumber(entityNumber);
        // Field keys come from the form config named by key, not from entityNumber.
        filterGrid.setFieldKeys(FormMetadataCache.getFormConfig(key).getFields().stream().map(FieldProp::getName).collect(Collectors.toList()));
    }

    /**
     * 去掉过滤面板已有的字段
     */
    public static void formatFilterGrid(FilterGrid filterGrid, String formId) {
        // Removes orgid, perattperiodid and attfileid in place from the grid's own field key list.
        filterGrid.getFieldKeys().removeAll(PANEL_FIELDS);
    }
}
