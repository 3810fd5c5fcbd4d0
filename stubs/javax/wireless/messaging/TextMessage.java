// Stand-in for JSR-120 (no registry serves it): a message that carries text.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);
}
