// The example host: loads the schema and a data file, opens a form in the stand-in host and plays the user's actions on it.
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.FormView;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.report.OperationColItem;
import kd.bos.report.ReportList;
import kd.bos.report.ReportOperationColumn;

/**
 * Arguments: the form id, the data file, then the user's actions: field=value (a basedata id, ids
 * joined by commas, a date yyyy-MM-dd, a number or a text), grid:field=value, search, f7:field,
 * return:field=ids, row:N, op:key, link:field:N.
 */
public class ExampleHost {

    /**
     * Runs the schema script, then the data file named by the second argument, and opens the form
     * named by the first. Every later argument is then replayed in order, and a "> action" line is
     * printed before each so the output lines up with the input.
     */
    public static void main(String[] args) throws Throwable {
        DB.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        DB.execute("RUNSCRIPT FROM '" + args[1] + "'");
        FormView view = FormView.open(args[0]);
        System.out.println("[open] " + view.getFormShowParameter());
        for (String action : Arrays.copyOfRange(args, 2, args.length)) {
            System.out.println("> " + action);
            // Splitting into at most three pieces keeps "link:field:N" as keyword, field and row.
            // An action with no colon comes back whole and reaches the default branch. That branch
            // re-reads the full action, so a colon inside a value is harmless unless the text
            // before it is a keyword.
            String[] parts = action.split(":", 3);
            switch (parts[0]) {
                case "search":
                    // Columns and rows are printed only when search reports success.
                    if (view.search()) {
                        print(view);
                    }
                    break;
                case "grid":
                    // The grid value stays a string in an equality condition; for example
                    // "grid:name=abc" adds name = "abc".
                    String[] condition = parts[1].split("=", 2);
                    ((FilterGrid) view.getControl("filtergridap")).getConditions().add(new QFilter(condition[0], "=", condition[1]));
                    break;
                case "f7":
                    // Prints either that the F7 was cancelled, or the custom filters, custom
                    // params and use-org id the form set on the event.
                    BeforeF7SelectEvent event = view.pressF7(parts[1]);
                    System.out.println(event.isCancel() ? "[f7] cancelled" : "[f7] filters " + event.getCustomQFilters()
                            + " params " + event.getFormShowParameter().getCustomParams() + " useOrg " + event.getFormShowParameter().getUseOrgId());
                    break;
                case "return":
                    String[] selected = parts[1].split("=", 2);
                    // For example "return:field=1,2" hands [1, 2] to the close callback as the
                    // picked ids, then prints the field's new value. An empty id text makes
                    // Long.valueOf throw NumberFormatException.
                    view.closedCallBack(selected[0], Arrays.stream(selected[1].split(",")).map(Long::valueOf).collect(Collectors.toList()));
                    System.out.println("[" + selected[0] + "] " + FormView.display(view.getModel().getValue(selected[0])));
                    break;
                case "row":
                    view.clickRow(Integer.parseInt(parts[1]));
                    break;
                case "op":
                    view.doOperation(parts[1], true);
                    break;
                case "link":
                    view.clickLink(parts[1], Integer.parseInt(parts[2]));
                    break;
                default:
                    // Splits at the first '=' only, so a value may itself contain '='. The key
                    // must name a FieldEdit control, and its property type picks the conversion in
                    // value.
                    String[] field = action.split("=", 2);
                    view.setValue(field[0], value(((FieldEdit) view.getControl(field[0])).getProperty().getType(), field[1]));
                    System.out.println("[" + field[0] + "] " + FormView.display(view.getModel().getValue(field[0])));
            }
        }
    }

    /**
     * Converts action text into the model value for a field type; empty text gives null for every
     * type, which clears the field.
     */
    private static Object value(String type, String text) throws Exception {
        if (text.isEmpty()) {
            return null;
        }
        switch (type) {
            case "basedata":
                // A basedata value is a DynamicObject that carries only its id; for example "42"
                // gives an object whose id is 42L.
                DynamicObject object = new DynamicObject();
                object.set("id", Long.valueOf(text));
                return object;
            case "multi-basedata":
                DynamicObjectCollection objects = new DynamicObjectCollection();
                // Each comma-separated piece goes back through the basedata case, so "5,7" gives
                // two objects with ids 5 and 7.
                for (String id : text.split(",")) {
                    objects.add((DynamicObject) value("basedata", id));
                }
                return objects;
            case "date":
                // Text that does not match the pattern throws ParseException, which main lets
                // propagate.
                return new SimpleDateFormat("yyyy-MM-dd").parse(text);
            case "decimal":
                // BigDecimal keeps the written scale, so "1.50" stays 1.50.
                return new BigDecimal(text);
            default:
                return text;
        }
    }

    /**
     * Prints the filter summary, one line per report column, one line per row and then the row
     * count.
     */
    private static void print(FormView view) {
        ReportList reportList = view.getControl("reportlistap");
        System.out.println("[filter] " + view.getFilterSummary());
        List<AbstractReportColumn> columns = reportList.getColumns();
        for (AbstractReportColumn column : columns) {
            String line = "[column] " + column.getFieldKey() + " " + column.getCaption();
            if (column instanceof ReportColumn) {
                ReportColumn reportColumn = (ReportColumn) column;
                // A decimal column shows its scale, so a scale of 2 prints "decimal(2)"; hyperlink
                // columns also get " link".
                line += " " + reportColumn.getFieldType() + ("decimal".equals(reportColumn.getFieldType()) ? "(" + reportColumn.getScale() + ")" : "")
                        + (reportColumn.isHyperlink() ? " link" : "");
            } else if (column instanceof ReportOperationColumn) {
                line += " " + ((ReportOperationColumn) column).getOperationColItems().stream().map(OperationColItem::getOperationKey).collect(Collectors.toList());
            }
            System.out.println(line + (column.isFreeze() ? " freeze" : "") + (column.isHide() ? " hide" : ""));
        }
        // Row fields follow column order, with each operation column standing for its operation
        // keys instead of its own field key.
        List<String> fields = columns.stream().flatMap(column -> column instanceof ReportOperationColumn
                ? ((ReportOperationColumn) column).getOperationColItems().stream().map(OperationColItem::getOperationKey)
                : Stream.of(column.getFieldKey())).collect(Collectors.toList());
        DynamicObjectCollection rows = reportList.getReportModel().getRows();
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            // Fields missing from a row's value map are left out rather than printed empty.
            System.out.println("[row " + i + "] " + fields.stream().filter(row.getValues()::containsKey)
                    .map(field -> field + "=" + FormView.display(row.get(field))).collect(Collectors.joining(" ")));
        }
        System.out.println("[rows] " + rows.size());
    }
}
