// Stand-in for the platform's extension plug-in module: finds the implementations of an extension point with ServiceLoader.
package kd.wtc.wtbs.business.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class WTCPluginProxyFactory {

    public static <T> WTCPluginProxy<T> create(Class<T> type, String name) {
        List<T> plugins = new ArrayList<>();
        ServiceLoader.load(type).forEach(plugins::add);
        return new WTCPluginProxy<>(plugins);
    }
}
