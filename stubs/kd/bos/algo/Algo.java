// Stand-in for the host platform: the factory of in-memory DataSets.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class Algo {

    public static Algo create(String name) {
        return new Algo();
    }

    public DataSet createDataSet(List<Object[]> rows, RowMeta rowMeta) {
        return new DataSet(rowMeta, new ArrayList<>(rows));
    }

    public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
        return new DataSetBuilder(rowMeta);
    }
}
