package BrataVan;

public class NamedNode extends SqlNode {
	//
	// Private Member Fields
	//
	
	/** Name represented by node */
	private String name;


	//
	// Constructors
	//

	public NamedNode(TokenStream t, ParseContext c)
			throws Exception {
		super(c);
		// The first token is skipped; the name is taken from the token after it.
		t.nextToken();
		this.name = t.nextToken().text;
		
		NodePositions.setPosition(this, t);
	}
        
        private NamedNode(ParseContext context) {
            super(context);
        }

	//
	// SqlNode implementation
	//

	@Override
	public void accept(NodeVisitor v)
			throws Exception {
		// A leaf node: it has no children, so visitors are not sent into it.
		return;
	}

	//
	// Accessor methods
	//

	/**
	 * @return name represented by node
	 */
	public String getName() {
		return name;
	}

	//
	// Cloneable Implementation
	//

	@Override
	public Object clone() {
            // The private constructor with a null context is used only so copyFrom can fill every
            // field from the source.
            NamedNode node = new NamedNode(null);
            node.copyFrom(this);
            return node;
	}

	//
	// Protected
	//

	@Override
	protected void copyFrom(SqlNode templ) {
		super.copyFrom(templ);
		this.name = ((NamedNode)templ).name;
	}

}
