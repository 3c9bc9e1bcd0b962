// Stand-in for the host platform: the filter of a report query, its filled fields and the filter grid's conditions.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class FilterInfo {

    private final List<FilterItemInfo> filterItems = new ArrayList<>();
    private final List<QFilter> qFilters = new ArrayList<>();

    public List<FilterItemInfo> getFilterItems() {
        return filterItems;
    }

    /**
     * The conditions entered in the filter grid.
     */
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public Object getValue(String propName) {
        return filterItems.stream().filter(item -> item.getPropName().equals(propName)).map(FilterItemInfo::getValue)
                .findFirst().orElse(null);
    }

    public DynamicObject getDynamicObject(String propName) {
        return (DynamicObject) getValue(propName);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String propName) {
        return (DynamicObjectCollection) getValue(propName);
    }

    public Date getDate(String propName) {
        return (Date) getValue(propName);
    }

    public String getString(String propName) {
        Object value = getValue(propName);
        return value == null ? null : value.toString();
    }
}
