// Stand-in for the host platform: the base of a report form plug-in; the host calls its events.
package kd.bos.report.plugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.mvc.cache.PageCache;
import kd.bos.report.events.FormatShowFilterEvent;

public abstract class AbstractReportFormPlugin {

    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public DataModel getModel() {
        return view.getModel();
    }

    public PageCache getPageCache() {
        return view.getPageCache();
    }

    public <T> T getControl(String key) {
        return view.getControl(key);
    }

    public void preOpenForm(PreOpenFormEventArgs evt) {
    }

    public void registerListener(EventObject evt) {
    }

    public void initialize() {
    }

    public void afterBindData(EventObject evt) {
    }

    public void propertyChanged(PropertyChangedArgs args) {
    }

    public void closedCallBack(ClosedCallBackEvent evt) {
    }

    public void formatDisplayFilterField(FormatShowFilterEvent evt) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs args) {
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
    }
}
