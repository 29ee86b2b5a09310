/*
 * Wraps a raw task list so every element is bound through a new MyTaskItemBinder by the item
 * binder factory.
 */
package app.mytask.list.view;

import app.overlay.list.ItemBinderFactory;

import java.util.ArrayList;
import java.util.List;

public class MyTaskListConverter {
    public MyTaskListConverter() {
        new ArrayList<>();
    }

    public static List convertList(MyTaskListConverter converter, List list) {
        // The converter argument is not used, so a single static call serves every caller.
        return ItemBinderFactory.create(list, new MyTaskItemBinder());
    }
}
