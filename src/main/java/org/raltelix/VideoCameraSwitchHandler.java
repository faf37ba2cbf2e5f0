package org.raltelix;

/**
 * Listener for the end of a front/back camera switch. LiveShowRecoderFuLive keeps a slot for one,
 * but camera switching now runs through FUCameraDisplay, which reports nothing through it.
 */
public interface VideoCameraSwitchHandler {
}
