/* Stand-in for the FaceUnity beauty renderer (not served; native libnama): only the members this app calls; no face tracking or beauty is applied. */
package com.faceunity.utils;

/** Receives the rendered frames as raw bytes. */
public interface IVideoRawBytesCallback {
    void outputBytes(byte[] data);

    void outputBytes(byte[] data, int format);
}
