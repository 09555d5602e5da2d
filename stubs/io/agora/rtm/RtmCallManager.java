/* Stand-in for the Agora RTM SDK's RtmCallManager (not served here): call invitations: send, cancel, accept, refuse; events of both sides go to the listener. */
package io.agora.rtm;

/**
 * Unlike the SDK, only a failed send raises a listener event here; received, accepted, refused and
 * canceled events come solely from RtmClient's poll.
 */
public class RtmCallManager {
    private final RtmClient client;
    RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> cb) {
        client.call(cb, () -> {
            try {
                invitation.id = ((org.json.JSONObject) client.post("rtm/invite/send", "callee", invitation.getCalleeId(),
                        "content", invitation.getContent(), "channelId", invitation.getChannelId())).getString("id");
                client.invitations.put(invitation.id, invitation);
                return null;
            } catch (RtmClient.RtmException e) {
                if (listener != null) listener.onLocalInvitationFailure(invitation, e.code);
                throw e;
            }
        });
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> cb) {
        client.call(cb, () -> {
            client.post("rtm/invite/cancel", "id", invitation.id);
            return null;
        });
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> cb) {
        client.call(cb, () -> {
            client.post("rtm/invite/accept", "id", invitation.id, "response", invitation.getResponse());
            return null;
        });
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> cb) {
        client.call(cb, () -> {
            client.post("rtm/invite/refuse", "id", invitation.id, "response", invitation.getResponse());
            return null;
        });
    }
}
