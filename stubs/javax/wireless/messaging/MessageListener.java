// Stand-in for JSR-120 (no registry serves it): told when a message arrives on a server connection.
package javax.wireless.messaging;

public interface MessageListener {
	void notifyIncomingMessage(MessageConnection connection);
}
