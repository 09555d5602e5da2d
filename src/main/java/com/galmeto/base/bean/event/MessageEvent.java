package com.galmeto.base.bean.event;

/**
 * A named event ("modify_guild_name", "hideGiftView" ...) with an optional value in model.
 */
public class MessageEvent {
    private String message;
    private Object model;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }
}
