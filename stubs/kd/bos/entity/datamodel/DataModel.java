// Stand-in for the host platform: the data model of a form, one value per field.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public class DataModel {

    private final DynamicObject dataEntity = new DynamicObject();

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }
}
