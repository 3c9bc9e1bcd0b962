// Stand-in for the platform's hbp module: queries one entity of the in-memory database.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DataSet queryDataSet(String algoKey, String selects, QFilter[] filters, String orderBy) {
        return QueryServiceHelper.queryDataSet(algoKey, entityName, selects, filters, orderBy);
    }

    /**
     * Each entity also holds its id, in the order of the ids.
     */
    public DynamicObject[] query(String selects, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        try (DataSet dataSet = queryDataSet(entityName, "id," + selects, filters, "id")) {
            Field[] fields = dataSet.getRowMeta().getFields();
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                DynamicObject object = new DynamicObject();
                for (int i = 0; i < fields.length; i++) {
                    object.set(fields[i].getName(), row.get(i));
                }
                result.add(object);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }
}
