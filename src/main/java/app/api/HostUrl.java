package app.api;

/**
 * Web pages opened by the app (agreements, pages with the login header). They all live on the API
 * host, so they are built from ApiUrls and follow its baseUrl setting.
 */
public interface HostUrl {

    String HOST_URL = ApiUrls.baseUrl;

    String USER_AGREEMENT_URL = ApiUrls.termsUrl;

    String PRIVACY_AGREEMENT_URL = ApiUrls.privacyUrl;
}
