/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc.mediaio;

public class MediaIO {
    /** How a source hands over its frames. */
    public enum BufferType {
        BYTE_ARRAY(2);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    /** What a source captures. */
    public enum CaptureType {
        CAMERA(0);

        private final int value;

        CaptureType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
