/*
 * Helpers shared by the report tests. Every open wipes the database, rebuilds the schema and
 * reloads the example data before opening the form, so each open starts from the same rows.
 * searched fills in org 100 and a date range, then runs the search. values reads the report list's
 * model rows and turns each cell into the text the form would display, which is what the tests
 * compare.
 */
package kd.wtc.wtte.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.form.FormView;
import kd.bos.report.ReportList;

/**
 * Opens forms in the stand-in host on the example's data.
 */
public final class ReportTestSupport {

    private ReportTestSupport() {
    }

    public static FormView open(String formId) {
        // Order matters: objects are dropped first, and the schema script must run before the data
        // script that fills its tables.
        DB.execute("DROP ALL OBJECTS");
        DB.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        DB.execute("RUNSCRIPT FROM 'example/data.sql'");
        return FormView.open(formId);
    }

    /**
     * Opens the form and searches org 100 between the two dates.
     */
    public static FormView searched(String formId, String beginDate, String endDate) throws Throwable {
        FormView view = open(formId);
        view.setValue("con_org", ref(100));
        view.setValue("con_begindate", date(beginDate));
        view.setValue("con_enddate", date(endDate));
        // Fails the test when the search is refused, so callers only ever get a searched view.
        assertTrue(view.search());
        return view;
    }

    /**
     * Only the id is set; this is the form in which the tests pass base-data values.
     */
    public static DynamicObject ref(long id) {
        DynamicObject object = new DynamicObject();
        object.set("id", id);
        return object;
    }

    public static DynamicObjectCollection refs(long... ids) {
        DynamicObjectCollection objects = new DynamicObjectCollection();
        for (long id : ids) {
            objects.add(ref(id));
        }
        return objects;
    }

    public static Date date(String text) {
        try {
            // Dates parse at midnight in the default time zone; malformed text becomes an
            // unchecked exception, so callers need not catch it.
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static DynamicObjectCollection rows(FormView view) {
        return ((ReportList) view.getControl("reportlistap")).getReportModel().getRows();
    }

    /**
     * The shown text of one field in each row.
     */
    public static List<String> values(FormView view, String field) {
        // Null cells come back as the text "null", as the asserted lists show.
        return rows(view).stream().map(row -> FormView.display(row.get(field))).collect(Collectors.toList());
    }
}
