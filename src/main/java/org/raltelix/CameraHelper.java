package org.raltelix;

/**
 * Camera lookup helper of the capture path. LiveShowRecoderFuLive keeps a field of this type, but
 * the camera is now opened and sized by FUCameraDisplay, so nothing is asked of it.
 */
public class CameraHelper {
}
