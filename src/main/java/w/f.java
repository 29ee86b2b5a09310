package w;

/** Result of a DK SDK report request (a_2): the answer body, or why it failed. */
public interface f {
    void onSuccess(String body);

    void onFailure(String message);
}
