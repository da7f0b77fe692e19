// Stand-in for Flutter's FlutterActivity (no registry serves Flutter's engine): not the real engine.
// It creates a FlutterEngine and hands it to configureFlutterEngine, as the host does.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine this activity made in onCreate; the Dart side reaches its channels through it. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
