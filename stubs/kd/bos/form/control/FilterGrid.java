// Stand-in for the host platform: the filter grid, where the user adds conditions on an entity's fields.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterGrid extends Control {

    private String entityNumber;
    private List<String> fieldKeys = new ArrayList<>();
    private final List<QFilter> conditions = new ArrayList<>();

    public FilterGrid(String key) {
        super(key);
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    /**
     * The fields the grid offers conditions on.
     */
    public List<String> getFieldKeys() {
        return fieldKeys;
    }

    public void setFieldKeys(List<String> fieldKeys) {
        this.fieldKeys = fieldKeys;
    }

    public List<QFilter> getConditions() {
        return conditions;
    }
}
