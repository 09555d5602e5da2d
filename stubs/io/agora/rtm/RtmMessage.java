/* Stand-in for the Agora RTM SDK's RtmMessage (not served here): a text message. */
package io.agora.rtm;

public class RtmMessage {
    private String text = "";
    private long serverReceivedTs;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    @Override
    public String toString() {
        return text;
    }
}
