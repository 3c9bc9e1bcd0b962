// Stand-in for the host platform: the view of an opened form; it plays the host's part of the form's lifecycle.
package kd.bos.form;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.cache.PageCache;
import kd.bos.report.ReportList;
import kd.bos.report.events.FormatShowFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;

public class FormView {

    private static int pageCount;
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final FormConfig config;
    private final DataModel model = new DataModel();
    private final PageCache pageCache;
    private final Map<String, Object> controls = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final AbstractReportFormPlugin plugin;
    private ReportQueryParam queryParam;
    private String filterSummary;

    private FormView(String formId) {
        config = FormMetadataCache.getFormConfig(formId);
        if (config == null) {
            throw new IllegalArgumentException("No form " + formId);
        }
        formShowParameter.setFormId(formId);
        formShowParameter.setCaption(config.getCaption().getLocaleValue());
        formShowParameter.setAppId("wtte");
        formShowParameter.setPageId("page" + (++pageCount));
        pageCache = new PageCache(formShowParameter.getPageId());
        controls.put("reportlistap", new ReportList("reportlistap"));
        controls.put("filtergridap", new FilterGrid("filtergridap"));
        for (FieldProp field : config.getFields()) {
            String type = field.getType();
            controls.put(field.getName(), type.endsWith("basedata") ? new BasedataEdit(field) : new FieldEdit(field));
            model.setValue(field.getName(), null);
        }
        plugin = config.getFormPlugin() == null ? new AbstractReportFormPlugin() { } : newInstance(config.getFormPlugin());
        plugin.setView(this);
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a form: preOpenForm, registerListener, initialize, afterBindData.
     */
    public static FormView open(String formId) {
        // Only these four plug-in events are raised, in this order; the platform raises more while
        // opening a form, such as beforeBindData.
        FormView view = new FormView(formId);
        view.plugin.preOpenForm(new PreOpenFormEventArgs(view.formShowParameter));
        view.plugin.registerListener(new EventObject(view));
        view.plugin.initialize();
        view.plugin.afterBindData(new EventObject(view));
        return view;
    }

    /**
     * A field set by the user.
     */
    public void setValue(String key, Object value) {
        model.setValue(key, value);
        FieldEdit edit = getControl(key);
        plugin.propertyChanged(new PropertyChangedArgs(edit.getProperty()));
    }

    /**
     * Runs the search: verifyQuery, queryBatchBy, one query per batch, getColumns, processRowData
     * and the filter summary. False when verifyQuery refused it.
     */
    public boolean search() throws Throwable {
        ReportQueryParam param = new ReportQueryParam();
        FilterInfo filter = param.getFilter();
        for (FieldProp field : config.getFields()) {
            Object value = model.getValue(field.getName());
            if (value != null && !"".equals(value) && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
                filter.getFilterItems().add(new FilterItemInfo(field.getName(), value));
            }
        }
        filter.getQFilters().addAll(((FilterGrid) getControl("filtergridap")).getConditions());
        param.setCustomParam(config.getCustomParam());
        queryParam = param;
        if (!plugin.verifyQuery(param)) {
            return false;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        List<AbstractReportColumn> columns = config.getColumns();
        if (config.getListPlugin() == null) {
            // A form without a list data plug-in shows the host's rows, kept in the table named after it.
            rows.addAll(QueryServiceHelper.toDynamicObjects(DB.query("SELECT * FROM " + formShowParameter.getFormId(), List.of())));
        } else {
            AbstractReportListDataPlugin listPlugin = newInstance(config.getListPlugin());
            listPlugin.setQueryParam(param);
            DataSet batchKeys = listPlugin.queryBatchBy(param);
            if (batchKeys == null) {
                rows.addAll(QueryServiceHelper.toDynamicObjects(listPlugin.query(param, null)));
            } else {
                List<Row> keys = new ArrayList<>();
                batchKeys.forEachRemaining(keys::add);
                int size = Math.max(1, param.byBatchInfo().getCountPerBatch());
                for (int from = 0, index = 0; from < keys.size(); from += size, index++) {
                    param.byBatchInfo().setCurrentBatchRows(keys.subList(from, Math.min(from + size, keys.size())));
                    param.byBatchInfo().setCurrentBatchIndex(index);
                    rows.addAll(QueryServiceHelper.toDynamicObjects(listPlugin.query(param, null)));
                }
            }
            columns = listPlugin.getColumns(columns);
        }
        ReportList reportList = getControl("reportlistap");
        plugin.processRowData(reportList.getKey(), rows, param);
        reportList.getReportModel().setRows(rows);
        reportList.setColumns(columns);
        String summary = filter.getFilterItems().stream().map(item -> ((FieldEdit) getControl(item.getPropName())).getProperty()
                .getDisplayName() + "：" + display(item.getValue())).collect(Collectors.joining("；"));
        FormatShowFilterEvent event = new FormatShowFilterEvent(filter, summary);
        plugin.formatDisplayFilterField(event);
        filterSummary = event.getFormatedFilterString();
        return true;
    }

    public static String display(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).get("id"));
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(FormView::display).collect(Collectors.joining(","));
        } else if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return String.valueOf(value);
    }

    public void clickRow(int row) {
        ReportList reportList = getControl("reportlistap");
        for (RowClickEventListener listener : reportList.getRowClickListeners()) {
            listener.entryRowClick(new RowClickEvent(reportList, row));
        }
    }

    /**
     * An operation of the operation column, done on the row clicked before.
     */
    public void doOperation(String operateKey, boolean success) {
        // No operation runs here and beforeDoOperation is not raised; the platform runs the
        // operation first and hands its actual result to afterDoOperation, while here the result
        // is built from the caller's flag.
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(operateKey), new OperationResult(success)));
    }

    public void clickLink(String fieldName, int row) {
        ReportList reportList = getControl("reportlistap");
        HyperLinkClickEvent event = new HyperLinkClickEvent(reportList, fieldName, reportList.getReportModel().getRowData(row));
        for (HyperLinkClickListener listener : reportList.getHyperClickListeners()) {
            listener.hyperLinkClick(event);
        }
    }

    /**
     * Presses the F7 button of a basedata field; the event holds the list's filters and params.
     */
    public BeforeF7SelectEvent pressF7(String key) {
        BasedataEdit edit = getControl(key);
        // Listeners only fill the event and no F7 list opens, so setCancel changes nothing here;
        // the platform opens the list with the event's filters unless a listener cancels it.
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, edit.getProperty(), new ListShowParameter());
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        return event;
    }

    /**
     * Returns from a child form, such as the person F7, with its data.
     */
    public void closedCallBack(String actionId, Object returnData) {
        plugin.closedCallBack(new ClosedCallBackEvent(this, actionId, returnData));
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * The show parameter is kept with the view, so later requests see its changes.
     */
    public void cacheFormShowParameter() {
        pageCache.put("formShowParameter", formShowParameter.toString());
    }

    public String getPageId() {
        return formShowParameter.getPageId();
    }

    public DataModel getModel() {
        return model;
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public String getFilterSummary() {
        return filterSummary;
    }

    public void showTipNotification(String tip) {
        // Tips are only recorded and printed to standard output here; the platform shows them to
        // the user in the client.
        tips.add(tip);
        System.out.println("[tip] " + tip);
    }

    public List<String> getTips() {
        return tips;
    }

    public void showForm(FormShowParameter parameter) {
        // The form is only recorded and printed here, not opened as the platform would open it.
        shownForms.add(parameter);
        System.out.println("[form] " + parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
