// Stand-in for the platform's wtp module: the quota line detail entity.
package kd.wtc.wtp.business.cumulate.trading;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class QTLineDetailDBService {

    public static final HRBaseServiceHelper lineDetailDao = new HRBaseServiceHelper("wtp_qtlinedetail");
}
