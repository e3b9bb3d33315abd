package app.game.hero;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信发送: 在自己的线程里发出, 结果交给 HeroGameCanvas.sendSmsResult
 */
public final class SmsSender implements Runnable {
    /**
     * The only instance; count is shared by every send.
     */
    private static SmsSender instance = new SmsSender();
    int count;

    private SmsSender() {
    }

    public static final SmsSender getInstance() {
        return instance;
    }

    /**
     * The thread reads count, so a second send before the first thread starts overwrites it.
     */
    final void send(int count) {
        this.count = count;
        new Thread(this).start();
    }

    public final void run() {
        try {
            // Each message opens and closes its own connection.
            for (int i = 0; i < count; i++) {
                MessageConnection connection = (MessageConnection) Connector.open("sms://" + TextLoader.getInstance().loadFirstText());
                TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(TextLoader.getInstance().loadSecondText());
                connection.send(message);
                connection.close();
            }
        } catch (Exception e) {
            // The first failure stops the loop, and false is reported once; messages already sent
            // are not undone.
            HeroGameCanvas.sendSmsResult(false);
            return;
        }
        HeroGameCanvas.sendSmsResult(true);
    }
}
