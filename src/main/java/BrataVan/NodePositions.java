package BrataVan;

/**
 * Records where in the input a node was read.
 */
class NodePositions {
    static void setPosition(NamedNode node, TokenStream tokens) {
        // Takes the stream's current position, so call it right after the node is read.
        node.setPosition(tokens.getPosition());
    }
}
