/*
 * Sends one text message per send() call on a new thread, so the caller does not block. The thread
 * reads the address and body fields set by the latest send. Any failure is reported to the midlet
 * through smsFailed.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable, CommandListener {
	private MessageConnection connection = null;
	private TextMessage message = null;
	private String address = "";
	private String body = "";
	private final AlibabaMidlet midlet;

	public SmsSender(AlibabaMidlet midlet) {
		this.midlet = midlet;
	}

	public final void send(String address, String body) {	
		this.address = address;
		this.body = body;
		System.out.println("fullSMS: " + body);
		new Thread(this).start();
	}

	public final void run() {
		try {
			connection = (MessageConnection) Connector
					.open("sms://" + address);
			message = (TextMessage) connection.newMessage("text");
			message.setPayloadText(body);
			connection.send(message);
		} catch (Exception exception) {
			midlet.smsFailed();
		} finally {
			try {
				// Runs on success or failure; an exception here is ignored, including the one from
				// a null connection when open failed.
				connection.close();
			} catch (Exception exception) {
			}
		}
	}

	public final void commandAction(Command command, Displayable displayable) {		
	}	
}
