package app.bootstrap;

import java.util.ArrayList;
import java.util.List;

/**
 * A holder of one list of items, shared by its singleton subclasses.
 */
public class ItemHolder {

    public List items = new ArrayList();

    public List getItems() {
        return items;
    }
}
