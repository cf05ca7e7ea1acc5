package com.fenvara.colorful.eventbus;

/**
 * An event posted on EventBus. bytesInfo holds a notification's bytes, or null.
 */
public class MessageEvent {

    private EventType eventType;
    private byte[] bytesInfo;

    public MessageEvent(EventType eventType, byte[] bytesInfo) {
        this.eventType = eventType;
        this.bytesInfo = bytesInfo;
    }

    public EventType getEventType() {
        return eventType;
    }

    public byte[] getBytesInfo() {
        return bytesInfo;
    }
}
