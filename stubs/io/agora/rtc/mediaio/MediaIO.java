// Stand-in for Agora RTC's MediaIO (not usable here): buffer types and pixel formats of custom video
// sources and sinks.
package io.agora.rtc.mediaio;

public class MediaIO {

    public enum BufferType {
        BYTE_ARRAY(1);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum PixelFormat {
        RGBA(4);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
