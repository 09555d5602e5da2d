// Stand-in for Agora RTC's TextureSource (not usable here: capture into GL textures is native): the base
// of a custom video source, with the state its subclasses keep.
package io.agora.rtc.mediaio;

import io.agora.rtc.gl.EglBase;

import java.lang.ref.WeakReference;

public abstract class TextureSource {

    protected WeakReference<IVideoFrameConsumer> mConsumer = new WeakReference<>(null);
    protected int mWidth;
    protected int mHeight;
    protected int mPixelFormat = MediaIO.PixelFormat.RGBA.intValue();
    private final EglBase.Context eglContext;

    public TextureSource(EglBase.Context sharedContext, int width, int height) {
        eglContext = sharedContext;
        mWidth = width;
        mHeight = height;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    public abstract int getBufferType();

    protected abstract boolean onCapturerOpened();

    protected abstract boolean onCapturerStarted();

    protected abstract void onCapturerStopped();

    protected abstract void onCapturerClosed();
}
