// Stand-in for the host platform: groups an in-memory DataSet and sums fields.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

    private final DataSet dataSet;
    private final String[] groupFields;
    private final List<String> sumFields = new ArrayList<>();

    GroupbyDataSet(DataSet dataSet, String[] groupFields) {
        this.dataSet = dataSet;
        this.groupFields = groupFields;
    }

    public GroupbyDataSet sum(String field) {
        sumFields.add(field);
        return this;
    }

    /**
     * One row per group: the group fields, then each sum; null values are left out, and a sum of
     * nothing but nulls is null.
     */
    public DataSet finish() {
        RowMeta meta = dataSet.getRowMeta();
        int[] groupIndexes = Arrays.stream(groupFields).mapToInt(meta::getFieldIndex).toArray();
        int[] sumIndexes = sumFields.stream().mapToInt(meta::getFieldIndex).toArray();
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        for (Object[] row : dataSet.rows()) {
            List<Object> key = new ArrayList<>();
            for (int index : groupIndexes) {
                key.add(row[index]);
            }
            Object[] group = groups.computeIfAbsent(key, k -> {
                Object[] values = new Object[groupIndexes.length + sumIndexes.length];
                k.toArray(values);
                return values;
            });
            for (int i = 0; i < sumIndexes.length; i++) {
                Object value = row[sumIndexes[i]];
                if (value != null) {
                    BigDecimal sum = (BigDecimal) group[groupIndexes.length + i];
                    BigDecimal add = new BigDecimal(value.toString());
                    group[groupIndexes.length + i] = sum == null ? add : sum.add(add);
                }
            }
        }
        List<Field> fields = new ArrayList<>();
        for (String name : groupFields) {
            fields.add(new Field(name));
        }
        for (String name : sumFields) {
            fields.add(new Field(name));
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), new ArrayList<>(groups.values()));
    }
}
