/*
 * Wraps a Node as an item of type 1, passing its name and path through; getNode and getParent both
 * return the wrapped node itself.
 */
package BrataVan;

class ItemWrapper extends ItemBase
{

    public ItemWrapper(Node node)
    {
        target = node;
    }

    @Override
    public String getName()
    {
        return target.getName();
    }

    @Override
    public String getPath()
    {
        return target.getPath();
    }

    @Override
    public int getType()
    {
        return 1;
    }

    @Override
    public Node getNode()
    {
        return target;
    }

    @Override
    public Node getParent()
    {
        return target;
    }

    private Node target;
}
