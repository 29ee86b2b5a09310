/*
 * Result callback for a request with three outcomes: a success body, an error body, or a failure
 * that has no data.
 */
package ad.install.task;

public interface ApiCallback<T> {
    void onSuccess(String responseBody);

    void onError(String responseBody);

    void onFailure();
}
