// Stand-in for the host platform: an in-memory DataSet read once, row by row.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterator<Row>, AutoCloseable {

    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private int cursor;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    List<Object[]> rows() {
        return rows;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        return new Row(rowMeta, rows.get(cursor++));
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public void close() {
        // Close only moves the cursor to the end, so a later hasNext gives false while orderBy,
        // union, addField, join and groupBy still read every row; the platform's DataSet releases
        // its resources on close instead.
        cursor = rows.size();
    }

    /**
     * Each entry is "field", "field asc" or "field desc"; nulls sort first.
     */
    public DataSet orderBy(String[] orderBys) {
        Comparator<Object[]> order = (a, b) -> 0;
        for (String orderBy : orderBys) {
            String[] parts = orderBy.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            int index = rowMeta.getFieldIndex(parts[0]);
            Comparator<Object[]> byField = (a, b) -> compare(a[index], b[index]);
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byField.reversed() : byField);
        }
        List<Object[]> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return new DataSet(rowMeta, sorted);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return ((Comparable) a).compareTo(b);
    }

    public JoinDataSet join(DataSet right) {
        return new JoinDataSet(this, right);
    }

    public GroupbyDataSet groupBy(String[] groupFields) {
        return new GroupbyDataSet(this, groupFields);
    }

    /**
     * The rows of the others follow this set's rows, under this set's fields.
     */
    public DataSet union(DataSet... others) {
        List<Object[]> all = new ArrayList<>(rows);
        for (DataSet other : others) {
            all.addAll(other.rows);
        }
        return new DataSet(rowMeta, all);
    }

    /**
     * The expression is a quoted literal ('text') or the name of a field.
     */
    public DataSet addField(String expression, String alias) {
        // Only a quoted literal, with its quotes cut off, or a single field name is taken here,
        // unlike the platform's DataSet, whose addField also takes expressions over fields.
        Field[] fields = Arrays.copyOf(rowMeta.getFields(), rowMeta.getFields().length + 1);
        fields[fields.length - 1] = new Field(alias);
        boolean literal = expression.startsWith("'");
        int index = literal ? -1 : rowMeta.getFieldIndex(expression);
        List<Object[]> result = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            Object[] copy = Arrays.copyOf(row, fields.length);
            copy[fields.length - 1] = literal ? expression.substring(1, expression.length() - 1) : row[index];
            result.add(copy);
        }
        return new DataSet(new RowMeta(fields), result);
    }
}
