package BrataVan;

/**
 * Turns the rows of a response into response nodes.
 */
public class ResponseParser {
    public ResponseNode[] parse(ValueMap[] rows) {
        ResponseNode[] nodes = new ResponseNode[rows.length];
        for (int i = 0; i < rows.length; i++) {
            nodes[i] = new ResponseNode();
            nodes[i].copyFrom(rows[i]);
        }
        return nodes;
    }
}
