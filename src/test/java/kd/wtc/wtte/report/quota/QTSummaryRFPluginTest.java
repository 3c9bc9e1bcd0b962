/*
 * Tests the quota summary form wtte_qtsummary: the query checks on org and year, how pastvalue and
 * cdedvalue are shown, and the F7 restrictions. It also covers the links that open a detail form
 * per column, carrying the line and detail ids of the chosen year. Searches set org 100 and
 * exactly one of the use-year and generation-year fields. Some clicks open no form and only add a
 * tip.
 */
package kd.wtc.wtte.report.quota;

import static kd.wtc.wtte.report.ReportTestSupport.date;
import static kd.wtc.wtte.report.ReportTestSupport.open;
import static kd.wtc.wtte.report.ReportTestSupport.ref;
import static kd.wtc.wtte.report.ReportTestSupport.refs;
import static kd.wtc.wtte.report.ReportTestSupport.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;

class QTSummaryRFPluginTest {

    /**
     * yearField picks the use-year or the generation-year condition; the other stays empty, since
     * setting both is refused.
     */
    private static FormView searched(String yearField) throws Throwable {
        FormView view = open("wtte_qtsummary");
        view.setValue("con_org", ref(100));
        view.setValue(yearField, date("2026-01-01"));
        assertTrue(view.search());
        return view;
    }

    @Test
    void queryChecksNeedAnOrgAndExactlyOneYear() throws Throwable {
        FormView view = open("wtte_qtsummary");
        assertFalse(view.search());
        view.setValue("con_multorg", refs(100));
        // A multi-org selection satisfies the org check, as the final successful search shows;
        // this search fails because no year is set.
        assertFalse(view.search());
        view.setValue("con_useyear", date("2026-01-01"));
        view.setValue("con_genyear", date("2026-01-01"));
        // Setting both years is refused.
        assertFalse(view.search());
        assertEquals(List.of("请先选择“考勤组织”。", "“生成年份”和“使用年份”至少1项必填。", "“生成年份”和“使用年份”只能保留1项。"), view.getTips());
        view.setValue("con_genyear", null);
        assertTrue(view.search());
    }

    @Test
    void rowsShowOverdueWithInvalidAndOffsetWithSettlement() throws Throwable {
        FormView view = searched("con_useyear");
        // pastvalue shows a plain 0 in the second row while cdedvalue shows 0.0000; the test name
        // ties pastvalue to invalid values and cdedvalue to settlement.
        assertEquals(List.of("3.5000", "0"), values(view, "pastvalue"));
        assertEquals(List.of("1.5000", "0.0000"), values(view, "cdedvalue"));
    }

    @Test
    void linksOpenTheColumnsDetailFormWithTheLinesOfTheYear() throws Throwable {
        FormView view = searched("con_useyear");
        view.clickLink("usedvalue", 0);
        FormShowParameter used = view.getShownForms().get(0);
        assertEquals("wtte_useddetail", used.getFormId());
        assertEquals("已用明细-张三", used.getCaption());
        assertEquals(List.of(8001L, Long.MIN_VALUE), used.getCustomParam("detailIds"));
        assertEquals(Map.of(301L, 8001L, 302L, Long.MIN_VALUE), used.getCustomParam("lineToDetailMap"));
        assertEquals("2", used.getCustomParam("querytype"));
        view.clickLink("pastvalue", 0);
        // The list ends with 0L, and the order of the ids is part of the check.
        assertEquals(List.of(8101L, 8201L, 8102L, 0L), view.getShownForms().get(1).getCustomParam("detailIds"));
        view.clickLink("cdedvalue", 0);
        assertEquals(List.of(8301L, 8401L, 8302L, 8402L), view.getShownForms().get(2).getCustomParam("detailIds"));
        view.clickLink("usablevalue", 0);
        view.clickLink("useodvalue", 0);
        view.clickLink("usedvalue", 1);
        // The usablevalue, useodvalue and second-row usedvalue clicks open no form; between them
        // they add the two tips checked below.
        assertEquals(3, view.getShownForms().size());
        assertEquals(List.of("定额核算未生成此数据，无法跳转。", "数据已发生变更，请刷新列表。"), view.getTips());
        view.clickLink("attfilebo", 0);
        // The attfilebo link opens the file with pkId 601.
        assertEquals(601L, view.getShownForms().get(3).getCustomParam("pkId"));

        FormView genYear = searched("con_genyear");
        genYear.clickLink("ownvalue", 0);
        assertEquals(List.of(8501L), genYear.getShownForms().get(0).getCustomParam("detailIds"));
        // A generation-year search passes querytype "1".
        assertEquals("1", genYear.getShownForms().get(0).getCustomParam("querytype"));
    }

    @Test
    void overdueAndOffsetLinksOpenWhenInvalidAndSettlementAreEmpty() throws Throwable {
        FormView view = open("wtte_qtsummary");
        // Runs after open because open reloads the data; with invalidvalue and settlementvalue
        // nulled for file 601, the pastvalue and cdedvalue links must still open their forms.
        DB.execute("UPDATE wtte_qtsummary SET invalidvalue = NULL, settlementvalue = NULL WHERE attfilebo = 601");
        view.setValue("con_org", ref(100));
        view.setValue("con_useyear", date("2026-01-01"));
        assertTrue(view.search());
        view.clickLink("pastvalue", 0);
        view.clickLink("cdedvalue", 0);
        assertEquals(List.of("wtte_pastdetail", "wtte_cdeddetail"), view.getShownForms().stream()
                .map(FormShowParameter::getFormId).collect(Collectors.toList()));
    }

    @Test
    void f7ListsAreRestrictedByPermissionAndOrg() {
        FormView view = open("wtte_qtsummary");
        // Without user properties the quota-type F7 uses org 1; with wtc.orgid 100 it uses 100.
        assertEquals(1L, view.pressF7("con_qttype").getFormShowParameter().getUseOrgId());
        assertTrue(view.pressF7("con_multorg").getCustomQFilters().isEmpty());
        assertEquals("wtp_qtlinedetail", view.pressF7("con_attperson").getFormShowParameter().getCustomParam("orgEntityId"));
        System.setProperty("wtc.userid", "2");
        System.setProperty("wtc.orgid", "100");
        try {
            assertEquals(100L, view.pressF7("con_qttype").getFormShowParameter().getUseOrgId());
            assertEquals(List.of(100L), view.pressF7("con_org").getCustomQFilters().get(0).getValue());
            assertEquals(List.of(100L), view.pressF7("con_multorg").getCustomQFilters().get(0).getValue());
            assertEquals("attfileid.affiliateadminorg.id", view.pressF7("con_affiliateadminorg").getCustomQFilters().get(0).getProperty());
        } finally {
            // Both properties are cleared in finally, so later tests see no user or org.
            System.clearProperty("wtc.userid");
            System.clearProperty("wtc.orgid");
        }
    }
}
