/* Stand-in for the FaceUnity beauty renderer (not served; native libnama): only the members this app calls; no face tracking or beauty is applied. */
package com.faceunity.utils;

/**
 * Device orientation for face tracking. The stand-in tracks no faces and so listens to no sensor;
 * its callback is never called.
 */
public class Accelerometer {

    public interface ISensorCallback {
        void onSensorChanged(int sensorOrientation);
    }

    public void stop() {
    }
}
