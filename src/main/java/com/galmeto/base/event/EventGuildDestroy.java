package com.galmeto.base.event;

/**
 * Posted when the user's guild has been dissolved. Has no fields.
 */
public class EventGuildDestroy {

    public EventGuildDestroy() {

    }

}
