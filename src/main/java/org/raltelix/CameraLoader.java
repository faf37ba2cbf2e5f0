package org.raltelix;

/**
 * Holder of the opened camera in the capture path. LiveShowRecoderFuLive keeps a field of this
 * type, but the camera is now opened by FUCameraDisplay, so nothing is asked of it.
 */
public class CameraLoader {
}
