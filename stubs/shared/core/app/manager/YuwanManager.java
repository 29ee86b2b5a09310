// Stand-in for the Yuwan (鱼玩) CPA platform's task page, whose SDK no registry serves and the tree
// does not hold: the member the home task list calls. It opens nothing (a toast says so).
package shared.core.app.manager;

import android.content.Context;
import android.widget.Toast;

public final class YuwanManager {
    private static final YuwanManager INSTANCE = new YuwanManager();

    private YuwanManager() {
    }

    public static YuwanManager getInstance() {
        return INSTANCE;
    }

    public void openTask(Context context, String adkey) {
        Toast.makeText(context, "暂不支持该任务", Toast.LENGTH_SHORT).show();
    }
}
