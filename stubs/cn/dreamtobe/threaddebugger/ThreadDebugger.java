/*
 * Small working replacement for ThreadDebugger, which is not served: a daemon timer that logs the
 * count of live threads under each added name whenever it changes.
 */
package cn.dreamtobe.threaddebugger;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ThreadDebugger {
    public interface ThreadChangedCallback {
    }

    /**
     * In this stub the callback is never used, unlike the library, which reports thread changes
     * through it; here changed counts only go to Log.d.
     */
    public static void install(final ThreadDebuggers debuggers, int intervalMillis, ThreadChangedCallback callback) {
        new Timer("ThreadDebugger", true).schedule(new TimerTask() {
            private Map<String, Integer> last = new LinkedHashMap<>();

            @Override
            public void run() {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (String name : debuggers.prefixes.values()) counts.put(name, 0);
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    for (Map.Entry<String, String> entry : debuggers.prefixes.entrySet()) {
                        if (thread.getName().startsWith(entry.getKey())) {
                            counts.put(entry.getValue(), counts.get(entry.getValue()) + 1);
                            break;
                        }
                    }
                }
                if (!counts.equals(last)) {
                    Log.d("ThreadDebugger", counts.toString());
                    last = counts;
                }
            }
        }, intervalMillis, intervalMillis);
    }
}
