// Stand-in for the host platform: the field list of a DataSet.
package kd.bos.algo;

import java.util.Arrays;
import java.util.stream.Collectors;

public class RowMeta {

    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public Field[] getFields() {
        return fields;
    }

    public int getFieldIndex(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + this);
    }

    @Override
    public String toString() {
        return Arrays.stream(fields).map(Field::getName).collect(Collectors.joining(", ", "RowMeta[", "]"));
    }
}
