// Stand-in for the host platform: an inner join of two in-memory DataSets.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinDataSet {

    private final DataSet left;
    private final DataSet right;
    private String leftKey;
    private String rightKey;
    private String[] leftFields;
    private String[] rightFields = new String[0];

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftKey, String rightKey) {
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        return this;
    }

    public JoinDataSet select(String[] leftFields) {
        this.leftFields = leftFields;
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        RowMeta leftMeta = left.getRowMeta();
        RowMeta rightMeta = right.getRowMeta();
        int rightKeyIndex = rightMeta.getFieldIndex(rightKey);
        Map<Object, List<Object[]>> rightByKey = new HashMap<>();
        for (Object[] row : right.rows()) {
            rightByKey.computeIfAbsent(key(row[rightKeyIndex]), k -> new ArrayList<>()).add(row);
        }
        int leftKeyIndex = leftMeta.getFieldIndex(leftKey);
        int[] leftIndexes = Arrays.stream(leftFields).mapToInt(leftMeta::getFieldIndex).toArray();
        int[] rightIndexes = Arrays.stream(rightFields).mapToInt(rightMeta::getFieldIndex).toArray();
        List<Object[]> rows = new ArrayList<>();
        for (Object[] leftRow : left.rows()) {
            for (Object[] rightRow : rightByKey.getOrDefault(key(leftRow[leftKeyIndex]), List.of())) {
                Object[] row = new Object[leftIndexes.length + rightIndexes.length];
                for (int i = 0; i < leftIndexes.length; i++) {
                    row[i] = leftRow[leftIndexes[i]];
                }
                for (int i = 0; i < rightIndexes.length; i++) {
                    row[leftIndexes.length + i] = rightRow[rightIndexes[i]];
                }
                rows.add(row);
            }
        }
        Field[] fields = new Field[leftFields.length + rightFields.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Field(i < leftFields.length ? leftFields[i] : rightFields[i - leftFields.length]);
        }
        return new DataSet(new RowMeta(fields), rows);
    }

    private static Object key(Object value) {
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }
}
