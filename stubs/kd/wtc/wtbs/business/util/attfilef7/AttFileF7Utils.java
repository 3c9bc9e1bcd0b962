// Stand-in for the platform's attendance file F7 utilities: writes the chosen files into the field.
package kd.wtc.wtbs.business.util.attfilef7;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.DataModel;

public class AttFileF7Utils {

    /**
     * The return data holds the ids of the chosen files; nothing is written when none was chosen.
     */
    public static void dealCallbackSetSelectRows(DataModel model, Object returnData, String key) {
        if (returnData instanceof Collection) {
            DynamicObjectCollection files = new DynamicObjectCollection();
            for (Object id : (Collection<?>) returnData) {
                DynamicObject file = new DynamicObject();
                file.set("id", id);
                files.add(file);
            }
            model.setValue(key, files);
        }
    }
}
