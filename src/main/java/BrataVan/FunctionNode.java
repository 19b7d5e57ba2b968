/*
 * Represents a named function call in an expression tree, holding its operand list and an optional
 * value format. When no canonical name is supplied, buildName derives one from the function name
 * and a description of each operand, so calls with the same shape get the same identifier-like
 * name. The node never reports itself resolved and has no constant value. Clones share the operand
 * list.
 */
package BrataVan;

public class FunctionNode extends ExpressionBase implements Named
{
    
    public FunctionNode(String name, OperandList<Operand> operands)
    {
      // The canonical name is derived from the operands; these two constructors mark the node as
      // not fully qualified.
      this(name, buildName(name, operands), operands, false, null);
    }
    
    public FunctionNode(String name, OperandList<Operand> operands, ValueFormat format)
    {
      this(name, buildName(name, operands), operands, false, format);
    }

    /**
     * The caller supplies the canonical name; these two constructors mark the node as fully
     * qualified.
     */
    public FunctionNode(String name, String canonicalname, OperandList<Operand> operands)
    {
      this(name, canonicalname, operands, true, null);
    }
    
    public FunctionNode(String name, String canonicalname, OperandList<Operand> operands, ValueFormat format)
    {
      this(name, canonicalname, operands, true, format);
    }

    public FunctionNode(String name, String canonicalname, OperandList<Operand> operands, boolean fullyqualified, ValueFormat  format)
    {
      super(name, canonicalname, fullyqualified);
      
      this.operands = operands;
      this.format = format;
    }

    @Override
    public boolean matchesName(String name) {
      // The match ignores case; null or empty names never match.
      if(!ConfigUtil.isNullOrEmpty(name))
        return name.equalsIgnoreCase(getName());
      else
        return false;
    }
    
    public OperandList<Operand> getOperands() {
      return operands;
    }
    
    public ValueFormat getFormat() {
      return format;
    }

    @Override
    public boolean isResolved()
    {
      // Never resolved, so getValue gives null and callers must evaluate the call.
      return false;
    }

    @Override
    public ScalarValue getValue()
    {
      return null;
    }

    @Override
    public Object clone()
    {
      // The clone shares the same operand list and format objects; copyFrom then brings over the
      // remaining inherited state.
      FunctionNode clone = new FunctionNode(getName(), getCanonicalName(), getOperands(), isFullyQualified(), format);
      clone.copyFrom(this);
      return clone;
    }
    
    public String getNamespace() {
      String name = getName();
      if(!ConfigUtil.isNullOrEmpty(name)) {
        // Returns everything before the last dot, e.g. "a.b.fn" gives "a.b"; a name with no dot,
        // or a null or empty name, gives null.
        int dot = name.lastIndexOf(".");
        if(dot > -1)
          return name.substring(0, dot);
      }
      return null;
    }
    
    public boolean isFunction() {
      // Case-sensitive: only names starting with lower-case "fn" followed by a space count.
      return getName().startsWith("fn ");
    }
    
    private static String buildName(String name, OperandList<Operand> operands) {
      
      StringBuffer buffer = new StringBuffer();
      
      // A null name yields an empty string.
      if(name != null) {
        
        //...function name
        buffer.append(ConfigUtil.replace(name, ".", "_"));
        
        //...function arguments
        for(Operand op: operands) {
            
          // Example: name "math.abs" with one operand described as "x" gives "math_abs_x". A
          // literal operand is skipped unless the function is EXPR or FORMAT.
          boolean includenodename = false;

          // Literal arguments only count towards the name of EXPR and FORMAT.
          if(op instanceof LiteralNode) {
            for(String nodename : SPECIAL_NAMES) {
              if(ConfigUtil.equalsIgnoreCase(nodename, name)) {
                includenodename = true;
                break;
              }
            }
          }
          else {
            includenodename = true;
          }

          if(includenodename) {
            String description = describeNode(op);
            // Empty descriptions are skipped, so no doubled underscore appears.
            if(description != null && description.length() > 0) {
              buffer.append("_").append(description);
            }
          }
        }
      }
      return buffer.toString();
    }
    
    private final OperandList<Operand> operands;
    private final ValueFormat format;
    /**
     * Function names, matched ignoring case, whose literal arguments count toward the canonical
     * name.
     */
    private static String[] SPECIAL_NAMES = {"EXPR", "FORMAT"};
    
    private static String describeNode(Operand node) {
      
      // This test must come before the ExpressionBase test, because a FunctionNode is itself an
      // ExpressionBase and should contribute its canonical name rather than its plain name.
      if(node instanceof FunctionNode) {
        return ((FunctionNode)node).getCanonicalName();
      }
      
      else if(node instanceof ExpressionBase){
        String namespacename = null;
        // A qualifier such as "db.t" goes through buildName and becomes "db_t", so a node named
        // "col" is described as "db_t_col".
        if(((ExpressionBase)node).getQualifier() != null)
          namespacename = buildName(((ExpressionBase)node).getQualifier().getIdentifier(),new OperandList<Operand>());
        if(namespacename != null && namespacename.length() > 0)
          return namespacename + "_" + encodeIdentifier(((ExpressionBase)node).getName());
        else
          return encodeIdentifier(((ExpressionBase)node).getName());
      }
      
      else if(node instanceof BinaryExpression) {
        BinaryExpression binaryoperatorexpr = (BinaryExpression)node;
        
        Operand leftExpr = binaryoperatorexpr.getLeft();
        Operand rightExpr = binaryoperatorexpr.getRight();
        StringBuilder description = new StringBuilder();
        
        // Binary expressions join both sides with "_" and no operator, while arithmetic and
        // relational ones also put their operator between the sides.
        description.append(describeNode(leftExpr));
        description.append("_");
        description.append(describeNode(rightExpr));
        return description.toString();
      }

      else if(node instanceof ArithmeticExpression) {
        ArithmeticExpression arithmeticexpr = (ArithmeticExpression)node;

        Operand leftExpr = arithmeticexpr.getLeft();
        Operand rightExpr = arithmeticexpr.getRight();
        StringBuilder description = new StringBuilder();

        description.append(describeNode(leftExpr));
        description.append("_");
        description.append(arithmeticexpr.getOperator());
        description.append("_");
        description.append(describeNode(rightExpr));
        return description.toString();
      }
      
      else if(node instanceof RelationalExpression) {
        RelationalExpression relationalexpr = (RelationalExpression)node;

        Operand leftExpr = relationalexpr.getLeft();
        Operand rightExpr = relationalexpr.getRight();
        StringBuilder description = new StringBuilder();

        description.append(describeNode(leftExpr));
        description.append("_");
        description.append(relationalexpr.getOperator());
        description.append("_");
        description.append(describeNode(rightExpr));
        return description.toString();
      }
      
      else if(node instanceof LiteralNode && node.isResolved()) {
        // Only resolved literals are described: their value is formatted with the default format
        // from ScalarValue.
        return node.getValue().format((String)ScalarValue.getDefaults().getFormat());
      }
      
      //Any other node contributes an empty string.
      return "";
    }
    
    private static String encodeIdentifier(String value) {
      
      String result = "";
      
      for(int i=0; i<value.length();i++) {
        // A non-identifier character is encoded only once result is non-blank, so leading ones
        // stay as they are. In "-a-b" the first '-' is kept and the second is passed to
        // ConfigUtil.encodeChar.
        if(!ConfigUtil.isIdentifierChar(value.charAt(i)) && !ConfigUtil.isBlank(result))
          result = result + ConfigUtil.encodeChar(value.charAt(i));
        else
          result = result + value.charAt(i);
      }
      
      return result;
    }
}
