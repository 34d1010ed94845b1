// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.lifecycle): not the real engine.
package io.flutter.embedding.engine.plugins.lifecycle

import androidx.lifecycle.Lifecycle

class HiddenLifecycleReference(val lifecycle: Lifecycle)
