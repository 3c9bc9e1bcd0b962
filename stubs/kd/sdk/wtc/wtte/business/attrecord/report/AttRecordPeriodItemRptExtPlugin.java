// Stand-in for the platform's SDK: the extension point of the summary-items report.
package kd.sdk.wtc.wtte.business.attrecord.report;

public interface AttRecordPeriodItemRptExtPlugin extends AttRecordRptExtPlugin {
}
