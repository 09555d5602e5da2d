/* Stand-in for the Agora RTM SDK's SendMessageOptions (not served here): options of a peer message. */
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
