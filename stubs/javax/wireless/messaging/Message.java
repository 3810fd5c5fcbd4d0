// Stand-in for JSR-120 (no registry serves it): a message sent or received over a MessageConnection.
package javax.wireless.messaging;

public interface Message {
}
