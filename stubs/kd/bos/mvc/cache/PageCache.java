// Stand-in for the host platform: the cache of one page.
package kd.bos.mvc.cache;

import java.util.HashMap;
import java.util.Map;

public class PageCache {

    private final Map<String, String> values = new HashMap<>();

    /**
     * Each cache is the page's own here; the id only names it.
     */
    public PageCache(String pageId) {
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
