/*
 * Event type with no fields or behaviour; only its class tells listeners what happened.
 */
package com.galmeto.base.event;

public class PubCircleEvent {
    
    public PubCircleEvent() {
    
    }
    
}
