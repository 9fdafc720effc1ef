package com.belnovio.android.plugin;

import java.util.Map;

/**
 * Stands in for the host app's plug-in interface: what the host calls on a loaded data plug-in.
 */
public interface IDataPlugin {
    Object callMethod(String method, Object[] params);

    Object callMethodWithMap(String method, Map params);

    void destory();

    Object getData(int type, Map extra);

    int getVersion();

    boolean hasMethod(String method);

    void init();

    void run(int what, Map params);
}
