package BrataVan;

/**
 * An item of a tree: its name, path, type, node and parent.
 */
abstract class ItemBase
{
    public abstract String getName();

    public abstract String getPath();

    public abstract int getType();

    public abstract Node getNode();

    /**
     * The parent is returned as a Node, not as an ItemBase.
     */
    public abstract Node getParent();
}
