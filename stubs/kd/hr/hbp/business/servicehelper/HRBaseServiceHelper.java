// Stand-in for the platform's hbp module: queries one entity of the in-memory database.
package kd.hr.hbp.business.servicehelper;

import kd.bos.algo.DataSet;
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
        try (DataSet dataSet = queryDataSet(entityName, "id," + selects, filters, "id")) {
            return QueryServiceHelper.toDynamicObjects(dataSet).toArray(new DynamicObject[0]);
        }
    }
}
