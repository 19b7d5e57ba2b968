/*
 * Holds three named lists, a timestamp and a dirty flag; only the third list's name is exposed.
 */
package BrataVan;

public class Snapshot implements Cloneable {

    private NamedList firstList = new NamedList();
    private NamedList secondList = new NamedList();
    private long timestamp = 0;
    private boolean dirty = false;
    private NamedList thirdList = new NamedList();

    public Snapshot() {
    }

    

    /**
     * @return the third list name
     */
    public String getThirdListName() {
        return thirdList.getName();
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares the same list objects.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
