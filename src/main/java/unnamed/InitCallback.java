/*
 * Callback through which InitManager passes on the InitBean it builds for an init request.
 */
package unnamed;

import com.selmedex.sdk.common.bean.InitBean;

public interface InitCallback {
    void onInit(InitBean bean);
}
