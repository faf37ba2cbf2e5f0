package org.raltelix;

/**
 * Listener for camera capture events. LiveShowRecoderFuLive keeps a slot for one, but capture now
 * runs through FUCameraDisplay, which reports nothing through it.
 */
public interface VideoCaptureEventHandler {
}
