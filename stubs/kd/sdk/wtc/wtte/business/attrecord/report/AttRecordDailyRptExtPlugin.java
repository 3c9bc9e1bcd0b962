// Stand-in for the platform's SDK: the extension point of the attendance daily report.
package kd.sdk.wtc.wtte.business.attrecord.report;

public interface AttRecordDailyRptExtPlugin extends AttRecordRptExtPlugin {
}
