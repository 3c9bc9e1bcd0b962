// Stand-in for the host platform: the metadata of a form (caption, plug-ins, filter fields, list columns).
package kd.bos.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.report.ReportOperationColumn;

public class FormConfig {

    private static final String[] SCHEME_KEYS = {"number", "name", "fieldtype", "fieldSourceType", "ishyperlink", "freeze", "isHide", "sorttype"};
    private final String formId;
    private final Properties metadata;

    FormConfig(String formId, Properties metadata) {
        this.formId = formId;
        this.metadata = metadata;
    }

    private String get(String key) {
        return metadata.getProperty(formId + "." + key);
    }

    private List<String[]> entries(String key, String separator) {
        List<String[]> entries = new ArrayList<>();
        String value = get(key);
        if (value != null && !value.isBlank()) {
            for (String entry : value.split(separator)) {
                entries.add(entry.trim().split("\\|", -1));
            }
        }
        return entries;
    }

    public LocaleString getCaption() {
        return new LocaleString(get("caption"));
    }

    public String getFormPlugin() {
        return get("formplugin");
    }

    public String getListPlugin() {
        return get("listplugin");
    }

    /**
     * Each entry: key|type|display name.
     */
    public List<FieldProp> getFields() {
        List<FieldProp> fields = new ArrayList<>();
        for (String[] entry : entries("fields", ",")) {
            fields.add(new FieldProp(entry[0], entry[1], new LocaleString(entry[2])));
        }
        return fields;
    }

    /**
     * Each entry: key|caption|type, then "link" for a hyperlink column; type "operation" gives the
     * operation column.
     */
    public List<AbstractReportColumn> getColumns() {
        List<AbstractReportColumn> columns = new ArrayList<>();
        for (String[] entry : entries("columns", ",")) {
            AbstractReportColumn column;
            if ("operation".equals(entry[2])) {
                column = new ReportOperationColumn();
            } else {
                ReportColumn reportColumn = new ReportColumn();
                reportColumn.setFieldType(entry[2]);
                reportColumn.setHyperlink(entry.length > 3 && "link".equals(entry[3]));
                column = reportColumn;
            }
            column.setFieldKey(entry[0]);
            column.setCaption(new LocaleString(entry[1]));
            columns.add(column);
        }
        return columns;
    }

    /**
     * The default column scheme of a report, in order; each entry:
     * number|name|fieldtype|fieldSourceType|ishyperlink|freeze|isHide|sorttype.
     */
    public LinkedHashMap<String, Object> getCustomParam() {
        List<String[]> entries = entries("scheme", ";");
        if (entries.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, Object> scheme = new LinkedHashMap<>();
        for (String[] entry : entries) {
            Map<String, Object> column = new LinkedHashMap<>();
            for (int i = 0; i < entry.length; i++) {
                column.put(SCHEME_KEYS[i], entry[i]);
            }
            scheme.put(String.valueOf(scheme.size()), column);
        }
        return scheme;
    }
}
