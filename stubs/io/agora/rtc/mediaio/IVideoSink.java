// Stand-in for Agora RTC's IVideoSink (not usable here): a renderer the engine draws a remote user's
// video into.
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
