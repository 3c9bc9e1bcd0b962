// Stand-in for the host platform: the edit control of a form field.
package kd.bos.form.field;

import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    private final FieldProp property;

    public FieldEdit(FieldProp property) {
        super(property.getName());
        this.property = property;
    }

    public FieldProp getProperty() {
        return property;
    }
}
