/*
 * Checks that one extension plugin, switched on through static flags, reorders and narrows the
 * detail-items, summary-items and daily reports. The plugin's static fields are state that every
 * search reads, so turnOff resets them after each test. Within the test the searches run in
 * sequence, each on data freshly reloaded by ReportTestSupport.searched.
 */
package kd.wtc.wtte.report;

import static kd.wtc.wtte.report.ReportTestSupport.searched;
import static kd.wtc.wtte.report.ReportTestSupport.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyItemRptExtPlugin;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordDailyRptExtPlugin;
import kd.sdk.wtc.wtte.business.attrecord.report.AttRecordPeriodItemRptExtPlugin;

class ExtPluginTest {

    /**
     * Registered for the three extension points; it changes nothing unless a test turns it on.
     */
    public static class DescendingPlugin implements AttRecordDailyItemRptExtPlugin, AttRecordPeriodItemRptExtPlugin, AttRecordDailyRptExtPlugin {

        /**
         * While false, both sort hooks return their input unchanged and the detail filter adds
         * nothing; the base filter depends only on baseFile.
         */
        static boolean active;
        /**
         * Read only while active is true; both sort hooks then return an empty string, which the
         * last assertions expect to give the report's default order.
         */
        static boolean emptySorts;
        static Long baseFile;

        @Override
        public String getBaseSort(String baseSort) {
            // Turns every "asc" in the base sort into "desc", so "a asc,b asc" becomes "a desc,b
            // desc".
            return !active ? baseSort : emptySorts ? "" : baseSort.replace("asc", "desc");
        }

        @Override
        public String getDetailSort(String detailSort) {
            return !active ? detailSort : emptySorts ? "" : "attitemnumber desc";
        }

        @Override
        public List<QFilter> getBaseQFilters(List<QFilter> baseQFilters, ReportQueryParam queryParam) {
            if (baseFile != null) {
                // Added whenever baseFile is set, even while active is false, so base rows can be
                // limited to one attfileid without touching the sort.
                baseQFilters.add(new QFilter("attfileid", "=", baseFile));
            }
            return baseQFilters;
        }

        @Override
        public List<QFilter> getDetailQFilters(List<QFilter> detailQFilters, ReportQueryParam queryParam) {
            if (active) {
                // Keeps only details with attitemid 1001, which is why attitem1002 is null in
                // every row of the daily report.
                detailQFilters.add(new QFilter("attitemid", "=", 1001L));
            }
            return detailQFilters;
        }
    }

    @AfterEach
    void turnOff() {
        DescendingPlugin.active = false;
        DescendingPlugin.emptySorts = false;
        DescendingPlugin.baseFile = null;
    }

    @Test
    void pluginSortsAndFiltersChangeEachReport() throws Throwable {
        DescendingPlugin.active = true;
        FormView detail = searched("wtte_recordreport", "2026-11-01", "2026-11-30");
        assertEquals(List.of("A002", "A001", "A001"), values(detail, "attpersonnumber"));
        assertEquals(List.of("2026-11-02", "2026-11-03", "2026-11-02"), values(detail, "owndate"));
        assertEquals(List.of("ITEM001", "ITEM001", "ITEM001"), values(detail, "attitemnumber"));
        FormView sum = searched("wtte_recordsumreport", "2026-11-01", "2026-11-30");
        assertEquals(List.of("A002", "A001"), values(sum, "attpersonnumber"));
        FormView daily = searched("wtte_attdayreport", "2026-11-01", "2026-11-30");
        // The fourth row has no person number because it is the totals row: 24.7500 is 8 + 7.5 +
        // 9.25.
        assertEquals(List.of("A002", "A001", "A001", "null"), values(daily, "attfilevid.personnum"));
        assertEquals(List.of("8.0000", "7.5000", "9.2500", "24.7500"), values(daily, "attitem1001"));
        assertEquals(List.of("null", "null", "null", "null"), values(daily, "attitem1002"));

        // File 501 leaves only A001's records, and the daily report still appends its totals row.
        DescendingPlugin.baseFile = 501L;
        assertEquals(List.of("A001", "A001", "null"), values(searched("wtte_attdayreport", "2026-11-01", "2026-11-30"), "attfilevid.personnum"));
        assertEquals(List.of("A001", "A001"), values(searched("wtte_recordreport", "2026-11-01", "2026-11-30"), "attpersonnumber"));

        DescendingPlugin.baseFile = null;
        DescendingPlugin.emptySorts = true;
        // Empty sort strings put A001 before A002, the order the report gives without the plugin.
        FormView defaults = searched("wtte_recordreport", "2026-11-01", "2026-11-30");
        assertEquals(List.of("A001", "A001", "A002"), values(defaults, "attpersonnumber"));
        assertEquals(List.of("2026-11-02", "2026-11-03", "2026-11-02"), values(defaults, "owndate"));
    }
}
