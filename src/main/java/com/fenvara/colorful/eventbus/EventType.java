package com.fenvara.colorful.eventbus;

/**
 * What a MessageEvent reports: scan and connection changes, and the lights' notifications.
 */
public enum EventType {
    BT_START_SCAN,
    BT_UPDATE_SCAN,
    BT_END_SCAN,
    BT_CONNECTING,
    BT_CONNECTED,
    BT_DISCONNECTED,
    BT_NOTIFY_MESSAGE
}
