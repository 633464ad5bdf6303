/*
 * Small working replacement for ThreadDebugger, which is not served: a daemon timer that logs the
 * count of live threads under each added name whenever it changes.
 */
package cn.dreamtobe.threaddebugger;

import java.util.LinkedHashMap;
import java.util.Map;

/** The thread name prefixes to watch, each counted under a name. */
public class ThreadDebuggers {
    final Map<String, String> prefixes = new LinkedHashMap<>();

    public static ThreadDebuggers create() {
        return new ThreadDebuggers();
    }

    public ThreadDebuggers add(String prefix) {
        return add(prefix, prefix);
    }

    public ThreadDebuggers add(String prefix, String name) {
        prefixes.put(prefix, name);
        return this;
    }
}
