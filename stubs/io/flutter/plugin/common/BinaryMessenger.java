// Stand-in for Flutter's BinaryMessenger (no registry serves Flutter's engine). Messages are passed
// as objects, not encoded. It also plays the Dart side: send() makes a method call on a named
// channel and returns its reply; invokedOnDart() lists what native code invoked on Dart.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    void invokeOnDart(String channel, MethodCall call) {
        toDart.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
    }

    /** The channels that have a native handler. */
    public List<String> channels() {
        return new ArrayList<>(handlers.keySet());
    }

    /** What native code has invoked on Dart over this channel, oldest first. */
    public List<MethodCall> invokedOnDart(String channel) {
        return toDart.getOrDefault(channel, new ArrayList<>());
    }

    /**
     * Dart's side of a call: the value given to success(). An error() reply throws
     * IllegalStateException, notImplemented() or a channel without handler throws
     * UnsupportedOperationException.
     */
    public Object send(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) throw new UnsupportedOperationException("no handler on " + channel);
        Object[] reply = new Object[1];
        String[] error = new String[1];
        boolean[] missing = new boolean[1];
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object result) { reply[0] = result; }
            @Override public void error(String code, String message, Object details) { error[0] = code + ": " + message; }
            @Override public void notImplemented() { missing[0] = true; }
        });
        if (error[0] != null) throw new IllegalStateException(error[0]);
        if (missing[0]) throw new UnsupportedOperationException(channel + " " + method);
        return reply[0];
    }
}
