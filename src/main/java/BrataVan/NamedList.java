package BrataVan;

import java.util.ArrayList;

/**
 * A list that carries a name.
 */
public class NamedList extends ArrayList<Object> {
    /**
     * Starts as an empty string, not null; nothing here changes it.
     */
    private String name = "";

    public String getName() {
        return name;
    }
}
