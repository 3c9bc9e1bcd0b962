// Stand-in for the host platform: the ORM query over the in-memory H2 database; the table is the entity's number.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        List<Object> params = new ArrayList<>();
        // algoKey is ignored here, and the entity number itself is the table name; the platform
        // maps entities to their tables through metadata.
        StringBuilder sql = new StringBuilder("SELECT ").append(DB.quoteDotted(selectFields)).append(" FROM ").append(entityName);
        List<QFilter> conditions = filters == null ? List.of() : Arrays.stream(filters).filter(Objects::nonNull).collect(Collectors.toList());
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i).toSql(params));
        }
        if (orderBys != null) {
            String order = Arrays.stream(orderBys.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.joining(","));
            if (!order.isEmpty()) {
                sql.append(" ORDER BY ").append(DB.quoteDotted(order));
            }
        }
        return DB.query(sql.toString(), params);
    }

    /**
     * One data entity per row, its properties named after the fields.
     */
    public static DynamicObjectCollection toDynamicObjects(DataSet dataSet) {
        DynamicObjectCollection objects = new DynamicObjectCollection();
        Field[] fields = dataSet.getRowMeta().getFields();
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            DynamicObject object = new DynamicObject();
            for (int i = 0; i < fields.length; i++) {
                object.set(fields[i].getName(), row.get(i));
            }
            objects.add(object);
        }
        return objects;
    }
}
