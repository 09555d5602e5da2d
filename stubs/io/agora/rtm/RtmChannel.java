/* Stand-in for the Agora RTM SDK's RtmChannel (not served here): a channel: join, leave, members, messages. */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    private final RtmClient client;
    private final String id;
    final RtmChannelListener listener;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> cb) {
        client.call(cb, () -> {
            client.post("rtm/channel/join", "channel", id);
            return null;
        });
    }

    public void leave(ResultCallback<Void> cb) {
        client.call(cb, () -> {
            client.post("rtm/channel/leave", "channel", id);
            return null;
        });
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> cb) {
        client.call(cb, () -> {
            client.post("rtm/channel/send", "channel", id, "text", message.getText());
            return null;
        });
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> cb) {
        client.call(cb, () -> {
            org.json.JSONArray a = (org.json.JSONArray) client.post("rtm/channel/members", "channel", id);
            List<RtmChannelMember> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) out.add(new RtmChannelMember(a.getString(i), id));
            return out;
        });
    }

    public void release() {
        client.channels.remove(id);
    }
}
