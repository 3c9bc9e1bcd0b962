// Stand-in for the platform's extension plug-in module: the plug-ins found for one extension point.
package kd.wtc.wtbs.business.extplugin;

import java.util.List;

public class WTCPluginProxy<T> {

    private final List<T> plugins;

    public WTCPluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    public List<T> getPlugins() {
        return plugins;
    }
}
