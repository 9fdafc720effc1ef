package com.belnovio.dataplugin;

import java.util.Map;

/**
 * One method the host reaches through DataPluginDelegate.callMethod (positional parameters) or
 * callMethodWithMap (named parameters).
 */
public interface CallHandler {
    public Object call(Object[] params);

    public Object callWithMap(Map params);
}
