/*
 * Picture message in two forms. The path constructor creates an image element for a local file and
 * adds it to a new SDK message. A received message reads the element's path in parseFrom().
 * getImage() picks one served size from the element's image list.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

/**
 * Picture message: a local file when sent from here, the served sizes when received.
 */
public class PicMessage extends IMMessage<TIMImageElem> {
    private String path = "";
    private boolean original;

    public PicMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public PicMessage(String path, boolean original) {
        super();
        this.path = path;
        this.original = original;
        timElem = new TIMImageElem();
        timElem.setPath(path);
        // The level is set to 0 only when original is true; otherwise the element keeps the SDK's
        // default level.
        if (original) {
            timElem.setLevel(0);
        }
        timMessage.addElement(timElem);
    }

    @Override
    protected void parseIMMessage(TIMImageElem element) {
        path = element.getPath();
    }

    /** The local file, empty for a received picture. */
    public String getPath() {
        return path;
    }

    public TIMImage getImage(TIMImageType type) {
        // Returns null when the list has no image of that type. timElem must already be set, so a
        // received message needs parseFrom() first.
        for (TIMImage image : timElem.getImageList()) {
            if (image.getType() == type) {
                return image;
            }
        }
        return null;
    }

    @Override
    public String getConvShowContent() {
        return "[图片]";
    }

    @Override
    public void save() {
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }
}
