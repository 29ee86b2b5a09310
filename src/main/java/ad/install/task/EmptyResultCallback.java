package ad.install.task;

public class EmptyResultCallback implements ApiCallback {
    public EmptyResultCallback(FileStorage client) {}

    @Override
    public void onSuccess(String result) {}

    @Override
    public void onFailure() {}

    @Override
    public void onError(String result) {}

}
