/*
 * Orders objects by natural String order; a non-String argument throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public class StringComparator implements Comparator {

    @Override
    public int compare(Object app1, Object app2) {
        return ((String)app1).compareTo((String)app2);
    }
}
