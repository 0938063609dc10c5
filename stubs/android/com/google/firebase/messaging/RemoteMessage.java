// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not
// available here): a message id and its data pairs, built with RemoteMessage.Builder as a sender
// (or a test delivering a push) does. Only what the app's service uses.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String messageId;
    private final Map<String, String> data;

    private RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }

    /** The data pairs of the message; empty when it has none. */
    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    public static final class Builder {
        private final Map<String, String> data = new HashMap<>();
        private String messageId;

        /** @param to the destination, e.g. "SENDER_ID@fcm.googleapis.com" (not used here) */
        public Builder(@NonNull String to) {
        }

        @NonNull
        public Builder setMessageId(@NonNull String messageId) {
            this.messageId = messageId;
            return this;
        }

        @NonNull
        public Builder addData(@NonNull String key, @Nullable String value) {
            data.put(key, value);
            return this;
        }

        @NonNull
        public RemoteMessage build() {
            return new RemoteMessage(messageId, data);
        }
    }
}
