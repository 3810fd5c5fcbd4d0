// Stand-in for the phone's SMS network, which no registry serves. MicroEmulator's Connector opens it for
// "sms://". sms://:PORT is a server connection on this phone: receive() waits for a message sent to PORT.
// sms://NUMBER[:PORT] sends: it prints the number and the text, and a message with a PORT reaches the
// server connection on that port here. Nothing answers anything else, premium numbers such as 8733 included.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	private static final Hashtable servers = new Hashtable();
	private String number = "";
	private String port;
	private final Vector inbox = new Vector();
	private MessageListener listener;
	private boolean closed;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		String address = name.substring(name.indexOf("//") + 2);
		int colon = address.indexOf(':');
		connection.number = colon < 0 ? address : address.substring(0, colon);
		connection.port = colon < 0 ? null : address.substring(colon + 1);
		if (connection.number.length() == 0)
			servers.put(connection.port, connection);
		return connection;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) throws IOException {
		System.out.println("SMS to " + number + (port == null ? "" : ":" + port) + ": " + ((Text) message).text);
		Connection server = port == null ? null : (Connection) servers.get(port);
		if (server != null) {
			synchronized (server.inbox) {
				server.inbox.addElement(message);
				server.inbox.notifyAll();
			}
			if (server.listener != null)
				server.listener.notifyIncomingMessage(server);
		}
	}

	public Message receive() throws IOException {
		synchronized (inbox) {
			try {
				while (inbox.isEmpty() && !closed)
					inbox.wait();
			} catch (InterruptedException exception) {
				throw new InterruptedIOException();
			}
			if (closed)
				throw new IOException("closed");
			Message message = (Message) inbox.elementAt(0);
			inbox.removeElementAt(0);
			return message;
		}
	}

	public void setMessageListener(MessageListener listener) {
		this.listener = listener;
	}

	public void close() {
		if (number.length() == 0 && servers.get(port) == this)
			servers.remove(port);
		synchronized (inbox) {
			closed = true;
			inbox.notifyAll();
		}
	}

	private static final class Text implements TextMessage {
		String text;

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
