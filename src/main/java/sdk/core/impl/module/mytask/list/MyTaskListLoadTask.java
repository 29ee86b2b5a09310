package sdk.core.impl.module.mytask.list;

import app.mytask.list.view.MyTaskListConverter;
import app.mytask.list.view.MyTaskListLoadListener;
import app.overlay.RequestParamBuilder;

/** Loads the user's three "my tasks" lists; MyTaskListLoadListener publishes them to the screen. */
public class MyTaskListLoadTask implements Runnable {
    private final MyTaskListConverter converter;

    public MyTaskListLoadTask(MyTaskListConverter converter) {
        this.converter = converter;
    }

    @Override
    public void run() {
        RequestParamBuilder.getInstance().load(new MyTaskListLoadListener(converter));
    }
}
