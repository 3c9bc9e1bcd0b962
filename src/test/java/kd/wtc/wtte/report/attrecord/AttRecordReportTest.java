/*
 * Tests the detail-items report wtte_recordreport and the summary-items report
 * wtte_recordsumreport end to end. They cover search results, column layout, filter conditions,
 * batching, query checks, the clearing of dependent fields, the filter grid, F7 restrictions and
 * the operations that open other pages. Each test opens its form on freshly loaded data and
 * searches through the form view, so field changes, checks, query and display run as they would on
 * the form. Tests that set batch-size or user properties clear them in finally.
 */
package kd.wtc.wtte.report.attrecord;

import static kd.wtc.wtte.report.ReportTestSupport.date;
import static kd.wtc.wtte.report.ReportTestSupport.open;
import static kd.wtc.wtte.report.ReportTestSupport.ref;
import static kd.wtc.wtte.report.ReportTestSupport.refs;
import static kd.wtc.wtte.report.ReportTestSupport.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.report.OperationColItem;
import kd.bos.report.ReportList;
import kd.bos.report.ReportOperationColumn;
import kd.wtc.wtte.report.ReportTestSupport;

class AttRecordReportTest {

    /**
     * Searches by the period reference con_attperiod instead of a date range.
     */
    private static FormView searched(String formId, long period) throws Throwable {
        FormView view = open(formId);
        view.setValue("con_org", ref(100));
        view.setValue("con_attperiod", ref(period));
        assertTrue(view.search());
        return view;
    }

    @Test
    void detailItemsReportListsTheItemsOfTheMatchingRecords() throws Throwable {
        FormView view = ReportTestSupport.searched("wtte_recordreport", "2026-11-01", "2026-11-30");
        assertEquals(List.of("A001", "A001", "A001", "A002", "A002"), values(view, "attpersonnumber"));
        assertEquals(List.of("2026-11-02", "2026-11-03", "2026-11-03", "2026-11-02", "2026-11-02"), values(view, "owndate"));
        assertEquals(List.of("出勤时长", "出勤时长", "迟到次数", "出勤时长", "迟到次数"), values(view, "attitemname"));
        // valuestring drops trailing zeros, giving 9.25, 7.5 and 2.
        assertEquals(List.of("9.25", "7.5", "2", "8", "1"), values(view, "valuestring"));
        assertEquals(Collections.nCopies(5, "核算步骤"), values(view, "showcalculate"));
    }

    @Test
    void summaryItemsReportListsPeriodTotalsRoundedHalfDown() throws Throwable {
        FormView view = searched("wtte_recordsumreport", 11);
        assertEquals(List.of("A001", "A001", "A002"), values(view, "attpersonnumber"));
        assertEquals(List.of("ITEM001", "ITEM003", "ITEM001"), values(view, "attitemnumber"));
        // Two decimals are kept even for 160.50, unlike valuestring in the detail report.
        assertEquals(List.of("2.34", "2.35", "160.50"), values(view, "valuelong"));
        assertEquals(Collections.nCopies(3, "明细项目"), values(view, "showdetails"));
        assertEquals(Collections.nCopies(3, "查看历史"), values(view, "showsumhistory"));
        List<AbstractReportColumn> columns = ((ReportList) view.getControl("reportlistap")).getColumns();
        // Only the first two columns are frozen; column 6 is hidden and column 5 shown, and column
        // 7 is the operation column that holds both actions.
        assertTrue(columns.get(0).isFreeze() && columns.get(1).isFreeze() && !columns.get(2).isFreeze());
        assertTrue(columns.get(6).isHide() && !columns.get(5).isHide());
        assertEquals(List.of("showdetails", "showsumhistory"), ((ReportOperationColumn) columns.get(7)).getOperationColItems().stream()
                .map(OperationColItem::getOperationKey).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void detailConditionsKeepOnlyMatchingRecordsAndDetails() throws Throwable {
        FormView view = open("wtte_recordsumreport");
        view.setValue("con_org", ref(100));
        view.setValue("con_attperiod", ref(11));
        // Item 1003 keeps only record 12; the item condition is cleared before the value-range
        // search so it does not narrow that search too.
        view.setValue("con_attitem", refs(1003));
        assertTrue(view.search());
        assertEquals(List.of("12"), values(view, "attmain"));
        view.setValue("con_attitem", null);
        // With con_value "3" the min and max bounds apply (a later test shows that switching to
        // "1" clears them), and the range 100 to 200 leaves the one detail of 160.50.
        view.setValue("con_value", "3");
        view.setValue("con_minvalue", new BigDecimal("100"));
        view.setValue("con_maxvalue", new BigDecimal("200"));
        assertTrue(view.search());
        assertEquals(List.of("160.50"), values(view, "valuelong"));
    }

    @Test
    void eachBatchReturnsTheRowsOfItsOwnRecords() throws Throwable {
        // Batch size 1 for the summary report: each batch must show only its own record's rows, so
        // record 12 appears twice, once per item, before records 13 and 11.
        System.setProperty("kd.wtc.wtte.attreport.detailTotalReportBatchSize", "1");
        try {
            FormView view = ReportTestSupport.searched("wtte_recordsumreport", "2026-11-01", "2026-12-31");
            assertEquals(List.of("12", "12", "13", "11"), values(view, "attmain"));
        } finally {
            System.clearProperty("kd.wtc.wtte.attreport.detailTotalReportBatchSize");
        }
    }

    @Test
    void aRecordMatchingSeveralDetailsFallsIntoOneBatch() throws Throwable {
        // With both batch sizes at 1, a record whose several details match must still land whole
        // in one batch: records 2 and 1 each appear twice in a row, and so does record 12.
        System.setProperty("kd.wtc.wtte.attreport.detailRecordReportBatchSize", "1");
        System.setProperty("kd.wtc.wtte.attreport.detailTotalReportBatchSize", "1");
        try {
            FormView view = open("wtte_recordreport");
            view.setValue("con_org", ref(100));
            view.setValue("con_attperiod", ref(11));
            view.setValue("con_attitem", refs(1001, 1002));
            assertTrue(view.search());
            assertEquals(List.of("3", "2", "2", "1", "1"), values(view, "attmain"));
            FormView sum = open("wtte_recordsumreport");
            sum.setValue("con_org", ref(100));
            sum.setValue("con_attperiod", ref(11));
            sum.setValue("con_attitem", refs(1001, 1003));
            assertTrue(sum.search());
            assertEquals(List.of("12", "12", "11"), values(sum, "attmain"));
        } finally {
            System.clearProperty("kd.wtc.wtte.attreport.detailRecordReportBatchSize");
            System.clearProperty("kd.wtc.wtte.attreport.detailTotalReportBatchSize");
        }
    }

    @Test
    void queryChecksRefuseIncompleteFilters() throws Throwable {
        FormView view = open("wtte_recordreport");
        // The caption is set as soon as the form opens.
        assertEquals("考勤记录-明细项目", view.getFormShowParameter().getCaption());
        // With no filters set, the search is refused.
        assertFalse(view.search());
        view.setValue("con_org", ref(100));
        view.setValue("con_begindate", date("2026-11-01"));
        // Org and a begin date alone are still refused.
        assertFalse(view.search());
        assertEquals("“考勤期间”和“归属日期”至少填一个。", view.getTips().get(1));
        view.setValue("con_attperiod", ref(11));
        view.setValue("con_value", "3");
        view.setValue("con_minvalue", new BigDecimal("10.500"));
        // A maximum of 8 below the minimum of 10.500 trips the range check.
        view.setValue("con_maxvalue", new BigDecimal("8"));
        assertFalse(view.search());
        assertEquals(List.of("请先选择“考勤组织”。", "“考勤期间”和“归属日期”至少填一个。", "最大值应大于或等于最小值。"), view.getTips());
        // 10.5 equals 10.500 as a number, so equal bounds pass; the filter summary shows the
        // minimum without trailing zeros.
        view.setValue("con_maxvalue", new BigDecimal("10.5"));
        assertTrue(view.search());
        assertTrue(view.getFilterSummary().contains("最小值：10.5；"), view.getFilterSummary());
    }

    @Test
    void fieldChangesClearDependentFields() {
        FormView view = open("wtte_recordsumreport");
        assertEquals("考勤记录-汇总项目", view.getFormShowParameter().getCaption());
        // Setting the org after the period clears the period.
        view.setValue("con_attperiod", ref(11));
        view.setValue("con_org", ref(100));
        assertNull(view.getModel().getValue("con_attperiod"));
        view.setValue("con_enddate", date("2026-11-01"));
        // A begin date after the end date is rejected: the begin date is cleared, the end date
        // kept, and one tip shown.
        view.setValue("con_begindate", date("2026-11-30"));
        assertNull(view.getModel().getValue("con_begindate"));
        assertEquals(date("2026-11-01"), view.getModel().getValue("con_enddate"));
        assertEquals(1, view.getTips().size());
        view.setValue("con_value", "3");
        view.setValue("con_minvalue", BigDecimal.ONE);
        // Switching con_value from "3" to "1" clears the minimum.
        view.setValue("con_value", "1");
        assertNull(view.getModel().getValue("con_minvalue"));
    }

    @Test
    void filterGridAndPersonF7NarrowTheSearch() throws Throwable {
        FormView view = open("wtte_recordreport");
        // The filter grid works on wtte_attrecord_query with four fields, and conditions added to
        // its list take part in the next search.
        FilterGrid grid = view.getControl("filtergridap");
        assertEquals("wtte_attrecord_query", grid.getEntityNumber());
        assertEquals(List.of("datetype", "shiftvid", "mode", "positionvid"), grid.getFieldKeys());
        grid.getConditions().add(new QFilter("datetype", "=", "2"));
        view.setValue("con_org", ref(100));
        view.setValue("con_attperiod", ref(11));
        assertTrue(view.search());
        // datetype "2" leaves only record 3.
        assertEquals(List.of("3"), values(view, "attmain"));
        grid.getConditions().clear();
        // Plays back the person F7 returning file 502; the grid is cleared first, so only the
        // person narrows the search, leaving A002's two rows.
        view.closedCallBack("con_attperson", List.of(502L));
        assertTrue(view.search());
        assertEquals(List.of("A002", "A002"), values(view, "attpersonnumber"));
    }

    @Test
    void f7ListsAreRestrictedByFormAndPermission() {
        FormView view = open("wtte_recordreport");
        // With no user property set, the org F7 is unrestricted and the period F7 is cancelled
        // until an org is chosen.
        assertTrue(view.pressF7("con_org").getCustomQFilters().isEmpty());
        assertTrue(view.pressF7("con_attperiod").isCancel());
        view.setValue("con_org", ref(100));
        // The chosen org id reaches the period list as useorg.
        assertEquals(100L, view.pressF7("con_attperiod").getFormShowParameter().getCustomParam("useorg"));
        // Item list filter values differ per report: "1" and "2" here, "2" and "3" for the summary
        // report below.
        assertEquals(List.of("1", "2"), view.pressF7("con_attitem").getCustomQFilters().get(0).getValue());
        BeforeF7SelectEvent person = view.pressF7("con_attperson");
        assertTrue(person.getCustomQFilters().isEmpty());
        assertEquals("wtdtd_attrecordbase", person.getFormShowParameter().getCustomParam("orgEntityId"));
        assertEquals("attfilevid.affiliateadminorg", person.getFormShowParameter().getCustomParam("orgField"));
        // With wtc.userid 2, the org, person, admin-org and employee-group F7s each gain filters
        // for that user.
        System.setProperty("wtc.userid", "2");
        try {
            assertEquals(List.of(100L), view.pressF7("con_org").getCustomQFilters().get(0).getValue());
            // Person ids are compared as a list, so their order is part of the expectation.
            assertEquals(List.of(5021L, 5011L), List.copyOf((java.util.Collection<?>) view.pressF7("con_attperson").getCustomQFilters().get(0).getValue()));
            QFilter adminOrg = view.pressF7("con_adminorg").getCustomQFilters().get(0);
            assertEquals("attfilevid.adminorg.id", adminOrg.getProperty());
            // Pressing the admin-org F7 also sets customHREntityNumber on the form's own show
            // parameter.
            assertEquals("wtdtd_attrecordbase", view.getFormShowParameter().getCustomParam("customHREntityNumber"));
            List<QFilter> empGroup = view.pressF7("con_empgroup").getCustomQFilters();
            assertEquals(List.of("EG01"), List.copyOf((java.util.Collection<?>) empGroup.get(0).getValue()));
            assertEquals("bussinessfield", empGroup.get(1).getProperty());
        } finally {
            System.clearProperty("wtc.userid");
        }
        FormView sum = open("wtte_recordsumreport");
        assertEquals(List.of("2", "3"), sum.pressF7("con_attitem").getCustomQFilters().get(0).getValue());
        // The summary report's person F7 names wtctd_atttotalbase as its org entity, where the
        // detail report names wtdtd_attrecordbase.
        assertEquals("wtctd_atttotalbase", sum.pressF7("con_attperson").getFormShowParameter().getCustomParam("orgEntityId"));
    }

    @Test
    void operationsAndLinksOpenThePagesOfTheClickedRow() throws Throwable {
        FormView view = searched("wtte_recordreport", 11);
        // With no row selected the operation opens nothing, and passing false opens nothing even
        // after a row is clicked.
        view.doOperation("showcalculate", true);
        assertTrue(view.getShownForms().isEmpty());
        view.clickRow(0);
        view.doOperation("showcalculate", false);
        assertTrue(view.getShownForms().isEmpty());
        view.doOperation("showcalculate", true);
        FormShowParameter calculate = view.getShownForms().get(0);
        assertEquals("wtte_calculatestep", calculate.getFormId());
        // Row 0 is record 3, whose only detail is 105.
        assertEquals(3L, calculate.getCustomParam("attmain"));
        assertEquals(List.of(105L), calculate.getCustomParam("detailIds"));
        // The person-number link on row 3 opens wtp_attfilebase for file 502.
        view.clickLink("attpersonnumber", 3);
        assertEquals("wtp_attfilebase", view.getShownForms().get(1).getFormId());
        assertEquals(502L, view.getShownForms().get(1).getCustomParam("pkId"));

        FormView sum = searched("wtte_recordsumreport", 11);
        // Row 2 is A002's record; showdetails opens the detail report prefilled with its org,
        // person and period.
        sum.clickRow(2);
        sum.doOperation("showdetails", true);
        FormShowParameter details = sum.getShownForms().get(0);
        assertEquals("wtte_recordreport", details.getFormId());
        assertEquals(List.of(100L, 502L, 11L), List.of(details.getCustomParam("con_org"), details.getCustomParam("con_attperson"),
                details.getCustomParam("con_attperiod")));
        sum.doOperation("showsumhistory", true);
        // showsumhistory passes the summary detail id 201.
        assertEquals(List.of(201L), sum.getShownForms().get(1).getCustomParam("detailIds"));
    }
}
