/* Stand-in for the Agora RTM SDK's RtmChannelListener (not served here): channel events. */
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    void onMemberCountUpdated(int count);

    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    void onMessageReceived(RtmMessage message, RtmChannelMember member);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
