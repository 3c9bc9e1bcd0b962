// Stand-in for the host platform: a field of a form, from the form metadata.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class FieldProp {

    private final String name;
    private final String type;
    private final LocaleString displayName;

    public FieldProp(String name, String type, LocaleString displayName) {
        this.name = name;
        this.type = type;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    /**
     * basedata, multi-basedata, date, text, decimal or combo.
     */
    public String getType() {
        return type;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }
}
