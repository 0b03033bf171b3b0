// Replacement for DSBridge's wendu.dsbridge.CompletionHandler (DSBridge-Android is not served): how an
// asynchronous Java API method sends its result back to the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
