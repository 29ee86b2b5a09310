package unnamed;

/**
 * The JieTu wall's init service (InitManager): asks the wall's server for the token and page.
 */
public interface AdPresenter {
    void requestInit(String appkey, String uid, String type, int flag);
}
