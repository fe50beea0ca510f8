package com.bu54.teacher.chat.model;

import com.easemob.chat.EMMessage;

/**
 * Wraps a chat service message in the app's message class for its type.
 */
public class MessageFactory {

    /** Null for a null message or a type the app does not show (video). */
    public static Bu54Message getMessage(EMMessage message) {
        if (message == null || message.getType() == null) {
            return null;
        }
        switch (message.getType()) {
            case TXT:
                return new TextMessage(message);
            case IMAGE:
                return new ImageMessage(message);
            case LOCATION:
                return new LocationMessage(message);
            case VOICE:
                return new VoiceMessage(message);
            case FILE:
                return new FileMessage(message);
            case CMD:
                return new CMDMessage(message);
            default:
                return null;
        }
    }
}
