// Stand-in for the platform's SDK: the extension point of the detail-items report.
package kd.sdk.wtc.wtte.business.attrecord.report;

public interface AttRecordDailyItemRptExtPlugin extends AttRecordRptExtPlugin {
}
