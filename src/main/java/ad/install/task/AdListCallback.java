package ad.install.task;

import com.drabevia.sdk.mdsdk.common.AdData;

import java.util.List;

public interface AdListCallback {
    void onNoData();

    void onLoaded(List<AdData> adDataList);
}
