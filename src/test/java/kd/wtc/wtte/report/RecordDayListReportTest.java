/*
 * Tests the daily report RecordDayListReport: one row per record with a column per attitem, a
 * totals row, batching driven by a system property, and columns built from the scheme. It also
 * calls query, sortData, getSort and the SQL status helpers directly. Each test reloads the data
 * through open or searched, so no test depends on another. Tests that set a system property clear
 * it in finally so that later tests use the default batch size.
 */
package kd.wtc.wtte.report;

import static kd.wtc.wtte.report.ReportTestSupport.open;
import static kd.wtc.wtte.report.ReportTestSupport.searched;
import static kd.wtc.wtte.report.ReportTestSupport.ref;
import static kd.wtc.wtte.report.ReportTestSupport.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormView;
import kd.bos.report.ReportList;

class RecordDayListReportTest {

    @Test
    void dailyReportSumsItemsPerRecordInSchemeOrderWithATotalsRow() throws Throwable {
        FormView view = searched("wtte_attdayreport", "2026-11-01", "2026-12-31");
        assertEquals(List.of("A001", "A001", "A002", "A002", "null"), values(view, "attfilevid.personnum"));
        assertEquals(List.of("2026-11-03", "2026-11-02", "2026-12-01", "2026-11-02", "null"), values(view, "owndate"));
        // The totals row sums each column: 7.5 + 9.25 + 8 + 8 = 32.75; in attitem1002 only the
        // non-null 2 and 1 add up, giving 3.
        assertEquals(List.of("7.5000", "9.2500", "8.0000", "8.0000", "32.7500"), values(view, "attitem1001"));
        assertEquals(List.of("2.0000", "null", "null", "1.0000", "3.0000"), values(view, "attitem1002"));
        // Only the first row's operation text is checked.
        assertEquals("明细项目", values(view, "operation").get(0));
    }

    @Test
    void columnsFollowTheScheme() throws Throwable {
        List<AbstractReportColumn> columns = ((ReportList) searched("wtte_attdayreport", "2026-11-01", "2026-12-31").getControl("reportlistap")).getColumns();
        assertEquals(List.of("attmain.personid.name", "attfilevid.personnum", "owndate", "calculatedate", "attitem1001", "attitem1002"),
                columns.stream().map(AbstractReportColumn::getFieldKey).collect(java.util.stream.Collectors.toList()));
        ReportColumn name = (ReportColumn) columns.get(0);
        // The first column, the person name, is frozen, visible and shown as a hyperlink.
        assertTrue(name.isHyperlink() && name.isFreeze() && !name.isHide());
        assertEquals("text", ((ReportColumn) columns.get(3)).getFieldType());
        ReportColumn decimal = (ReportColumn) columns.get(4);
        assertEquals("decimal", decimal.getFieldType());
        assertEquals(2, decimal.getScale());
        assertEquals("出勤时长", decimal.getCaption().getLocaleValue());
        // The second item column is hidden while the first stays visible.
        assertTrue(columns.get(5).isHide() && !columns.get(4).isHide());
    }

    @Test
    void onlyTheFirstBatchEndsWithTheTotalsOfAllRecords() throws Throwable {
        // Batch size 1 makes each record its own batch, and only the first batch gets the totals
        // row: 32.7500 comes second, right after the first record, and the other three records
        // follow.
        System.setProperty("kd.wtc.wtte.attreport.recordReportBatchSize", "1");
        try {
            assertEquals(List.of("7.5000", "32.7500", "9.2500", "8.0000", "8.0000"), values(searched("wtte_attdayreport", "2026-11-01", "2026-12-31"), "attitem1001"));
        } finally {
            System.clearProperty("kd.wtc.wtte.attreport.recordReportBatchSize");
        }
    }

    @Test
    void totalsRowIsAllNullWithoutItemColumns() {
        // open loads the data and the form; from here the report is driven by hand, without
        // search.
        open("wtte_attdayreport");
        ReportQueryParam param = new ReportQueryParam();
        param.getFilter().getFilterItems().add(new kd.bos.entity.report.FilterItemInfo("con_org", ref(100)));
        LinkedHashMap<String, Object> scheme = new LinkedHashMap<>();
        // A scheme holding only owndate gives no attitem columns, so the totals row has nothing to
        // sum.
        scheme.put("0", Map.of("number", "owndate", "name", "归属日期", "fieldtype", "date", "fieldSourceType", "normal"));
        param.setCustomParam(scheme);
        RecordDayListReport report = new RecordDayListReport();
        // queryBatchBy yields the rows of the batch, and they must be stored on the param before
        // query reads the current batch.
        DataSet batch = report.queryBatchBy(param);
        List<Row> rows = new ArrayList<>();
        batch.forEachRemaining(rows::add);
        param.byBatchInfo().setCurrentBatchRows(rows);
        DataSet result = report.query(param, null);
        Object[] last = null;
        // Only the last row is kept, and that row is the totals row.
        while (result.hasNext()) {
            Row row = result.next();
            last = new Object[]{row.get("id"), row.get("owndate")};
        }
        assertEquals(Arrays.asList(null, null), Arrays.asList(last));
    }

    @Test
    void sortDataAndStatusSqlFollowTheSchemeAndEnums() {
        open("wtte_attdayreport");
        ReportQueryParam param = new ReportQueryParam();
        LinkedHashMap<String, Object> scheme = new LinkedHashMap<>();
        // Sorttype "1" is expected to give descending and "0" ascending order, matching the
        // getSort string checked below.
        scheme.put("0", Map.of("number", "personid", "fieldSourceType", "sorttype", "sorttype", "1"));
        scheme.put("1", Map.of("number", "owndate", "fieldSourceType", "sorttype", "sorttype", "0"));
        param.setCustomParam(scheme);
        RecordDayListReport report = new RecordDayListReport();
        report.initQfilter(param);
        // sortData runs on all base records read straight from the table; initQfilter is called on
        // the param before sortData and getSort.
        DataSet sorted = report.sortData(kd.bos.servicehelper.QueryServiceHelper.queryDataSet("test", "wtdtd_attrecordbase", "id,personid,owndate", null, null));
        List<Long> ids = new ArrayList<>();
        sorted.forEachRemaining(row -> ids.add(row.getLong("id")));
        assertEquals(List.of(5L, 1L, 4L, 3L, 2L), ids);
        assertEquals("personid desc ,owndate asc ", report.getSort("id"));

        // Each helper returns a SQL expression on the named column; the one-row subquery feeds in
        // the lock and storage codes through two parameters.
        String sql = "SELECT " + report.apendSqlForLock("lockstatus") + "," + report.apendSqlForStorage("storagestatus")
                + " FROM (SELECT CAST(? AS VARCHAR) lockstatus, CAST(? AS VARCHAR) storagestatus)";
        List<String> labels = new ArrayList<>();
        for (List<Object> codes : List.of(List.<Object>of("1", "0"), List.<Object>of("0", "1"), Arrays.<Object>asList(null, "2"))) {
            DataSet dataSet = DB.query(sql, codes);
            Row row = dataSet.next();
            labels.add(row.get(0) + "/" + row.get(1));
            assertFalse(dataSet.hasNext());
        }
        // A null lock code is shown as partly locked, and storage code 2 has no label, so it stays
        // null.
        assertEquals(List.of("锁定/未入账", "未锁定/入账", "部分锁定/null"), labels);
    }
}
