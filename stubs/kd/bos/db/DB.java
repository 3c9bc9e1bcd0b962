// Stand-in for the host platform's database: one in-memory H2 database for every entity table.
package kd.bos.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

public final class DB {

    private static final Pattern DOTTED = Pattern.compile("'[^']*'|\"[^\"]*\"|[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)+");
    private static Connection connection;

    private DB() {
    }

    public static synchronized Connection getConnection() {
        try {
            if (connection == null) {
                connection = DriverManager.getConnection("jdbc:h2:mem:wtte;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs a statement, such as RUNSCRIPT FROM 'classpath:/schema.sql'.
     */
    public static void execute(String sql) {
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            statement.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /**
     * A property path with dots (personid.number) is a column of that very name, so it is quoted.
     */
    public static String quoteDotted(String sql) {
        Matcher matcher = DOTTED.matcher(sql);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String token = matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) == null ? token : "\"" + token + "\""));
        }
        return matcher.appendTail(result).toString();
    }

    public static DataSet query(String sql, List<Object> params) {
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                Object param = params.get(i);
                statement.setObject(i + 1, param instanceof Date ? new Timestamp(((Date) param).getTime()) : param);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                Field[] fields = new Field[metaData.getColumnCount()];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = new Field(metaData.getColumnLabel(i + 1));
                }
                List<Object[]> rows = new ArrayList<>();
                while (resultSet.next()) {
                    Object[] row = new Object[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        row[i] = resultSet.getObject(i + 1);
                        if (row[i] instanceof BigDecimal || row[i] instanceof Double) {
                            row[i] = new BigDecimal(row[i].toString());
                        }
                    }
                    rows.add(row);
                }
                return new DataSet(new RowMeta(fields), rows);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
