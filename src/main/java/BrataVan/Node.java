package BrataVan;

/**
 * A named node at a path.
 */
interface Node
{
    String getName();

    /**
     * The full path of the node, as distinct from its own name.
     */
    String getPath();
}
