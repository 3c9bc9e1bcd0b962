// Stand-in for the host platform: one row of a DataSet.
package kd.bos.algo;

public class Row {

    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String field) {
        return values[rowMeta.getFieldIndex(field)];
    }

    public Long getLong(int index) {
        return toLong(get(index));
    }

    public Long getLong(String field) {
        return toLong(get(field));
    }

    private static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }
}
