// Stand-in for the host platform: the form metadata, read from forms.properties on the class path.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FormMetadataCache {

    private static Properties metadata;

    /**
     * Null for a form with no metadata.
     */
    public static synchronized FormConfig getFormConfig(String formId) {
        if (metadata == null) {
            metadata = new Properties();
            try (Reader reader = new InputStreamReader(FormMetadataCache.class.getResourceAsStream("/forms.properties"), StandardCharsets.UTF_8)) {
                metadata.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return metadata.containsKey(formId + ".caption") ? new FormConfig(formId, metadata) : null;
    }
}
