// Stand-in for Agora RTC's IVideoFrameConsumer (not usable here): the engine side that a custom video
// source hands its frames to.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
}
