package BrataVan;

/**
 * The paging state of a listing: rows@next holds the URL of the next page, empty on the last.
 */
public class Pager extends ValueMap {
    public void setNextUrl(String url) {
        set("rows@next", url);
    }

    public boolean hasNext() {
        // An empty rows@next marks the last page.
        return !ConfigUtil.isEmpty(get("rows@next"));
    }
}
