/*
 * Stand-in for the native frame library (libVideoRecorder) behind org.raltelix.VideoCaptureObserver
 * (not part of the app): its Android build can't load on a desktop JVM. Registered for every
 * Robolectric run in robolectric.properties.
 */
package cn.zenrevik.test.natives;

import org.raltelix.VideoCaptureObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Nothing to load; the frame entry points are left to Robolectric's defaults (nothing encoded). */
@Implements(VideoCaptureObserver.class)
public class VideoCaptureObserverStandIn {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
