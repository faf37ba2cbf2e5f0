/*
 * Stand-in for the app's native frame library (libVideoRecorder) behind
 * org.raltelix.VideoCaptureObserver: no build of it exists for this host, and Robolectric does not
 * load native libraries. A Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties.
 */
package cn.zenrevik.stub.natives;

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
