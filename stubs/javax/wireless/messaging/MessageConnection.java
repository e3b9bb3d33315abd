/*
 * Stand-in for the phone's Wireless Messaging API (JSR-120), which no registry serves here:
 * only the members SmsSender calls. The emulator has no SMS carrier, so no send succeeds.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
