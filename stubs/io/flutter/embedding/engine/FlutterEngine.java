// Stand-in for Flutter's FlutterEngine (no registry serves Flutter's engine): runs no Dart code;
// it only holds the messenger that the channels and the Dart side share.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
