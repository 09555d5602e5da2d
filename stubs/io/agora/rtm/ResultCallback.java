/* Stand-in for the Agora RTM SDK's ResultCallback (not served here): result of an asynchronous call. */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailure(ErrorInfo errorInfo);
}
