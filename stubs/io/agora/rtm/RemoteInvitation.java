/* Stand-in for the Agora RTM SDK's RemoteInvitation (not served here): a call invitation this user received. */
package io.agora.rtm;

public class RemoteInvitation {
    final String id;
    private final String callerId;
    private final String content;
    private final String channelId;
    private String response = "";
    /**
     * RtmCallManager and RtmClient never assign state, so getState gives 0; the SDK updates it.
     */
    int state;

    RemoteInvitation(String id, String callerId, String content, String channelId) {
        this.id = id;
        this.callerId = callerId;
        this.content = content;
        this.channelId = channelId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getState() {
        return state;
    }
}
