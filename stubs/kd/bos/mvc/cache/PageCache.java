// Stand-in for the host platform: the cache of one page.
package kd.bos.mvc.cache;

import java.util.HashMap;
import java.util.Map;

public class PageCache {

    private final String pageId;
    private final Map<String, String> values = new HashMap<>();

    public PageCache(String pageId) {
        this.pageId = pageId;
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
