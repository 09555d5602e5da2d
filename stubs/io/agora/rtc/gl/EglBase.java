// Stand-in for Agora RTC's EglBase (not usable here: the SDK's GL rendering is native). Only the shared
// context type is named by the code.
package io.agora.rtc.gl;

public abstract class EglBase {

    public interface Context {
    }
}
