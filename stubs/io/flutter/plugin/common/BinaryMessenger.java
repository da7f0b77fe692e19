// Stand-in for Flutter's BinaryMessenger (no registry serves Flutter's engine). Messages are passed
// as objects, not encoded. It also plays the Dart side: send() makes a method call on a named
// channel and returns its reply; listenOnDart() installs Dart's handler on a channel, and
// invokedOnDart() lists what native code invoked on Dart and reached that handler.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();
    private final Set<String> dartListening = new HashSet<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    // A call on a channel Dart doesn't listen on yet is lost and answered notImplemented.
    void invokeOnDart(String channel, MethodCall call, MethodChannel.Result callback) {
        boolean listening = dartListening.contains(channel);
        if (listening) toDart.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
        if (callback == null) return;
        if (listening) callback.success(null); else callback.notImplemented();
    }

    /** Dart installs its handler on this channel. */
    public void listenOnDart(String channel) {
        dartListening.add(channel);
    }

    /** The channels that have a native handler. */
    public List<String> channels() {
        return new ArrayList<>(handlers.keySet());
    }

    /** What native code has invoked on Dart over this channel and reached it, oldest first. */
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
