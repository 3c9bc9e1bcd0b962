// Stand-in for the host platform: a filter condition, turned into SQL with its values bound as JDBC parameters.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /**
     * "in" takes a collection or an array; an empty one matches nothing.
     */
    public String toSql(List<Object> params) {
        String sql;
        String column = "\"" + property + "\"";
        if ("in".equalsIgnoreCase(cp)) {
            Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            params.addAll(values);
            sql = values.isEmpty() ? "1 = 0" : column + " IN (" + String.join(",", java.util.Collections.nCopies(values.size(), "?")) + ")";
        } else {
            params.add(value);
            sql = column + " " + cp + " ?";
        }
        for (QFilter and : ands) {
            sql += " AND " + and.toSql(params);
        }
        return ands.isEmpty() ? sql : "(" + sql + ")";
    }

    @Override
    public String toString() {
        List<Object> params = new ArrayList<>();
        String sql = toSql(params);
        for (Object param : params) {
            sql = sql.replaceFirst("\\?", java.util.regex.Matcher.quoteReplacement(String.valueOf(param)));
        }
        return sql;
    }
}
