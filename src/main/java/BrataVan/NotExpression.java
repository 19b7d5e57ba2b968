/*
 * Computes SQL NOT for a boolean operand. getBooleanValue evaluates the operand through SqlUtil
 * and returns the opposite BOOLEAN value. It returns a null value when the operand cannot be
 * evaluated or is not BOOLEAN. isNullValue reports only the cannot-evaluate case. The no-argument
 * methods pass false as the caseSensitive flag.
 */
package BrataVan;

public final class NotExpression extends ExpressionBase {
   private final Expression expression;

   public NotExpression(Expression expression) {
      this.expression = expression;
   }

   @Override
   public boolean isNull() {
      // NULL when the operand cannot be evaluated.
      return this.isNullValue(false);
   }

   @Override
   public boolean isNullValue(boolean caseSensitive) {
      return !SqlUtil.canEvaluate(this.expression, caseSensitive);
   }

   @Override
   public Value getValue() {
      return this.getBooleanValue(false);
   }

   @Override
   public Value getBooleanValue(boolean caseSensitive) {
      if (SqlUtil.canEvaluate(this.expression, caseSensitive)) {
         Value value = SqlUtil.evaluate(this.expression, caseSensitive);
         if (ValueType.BOOLEAN == value.getType()) {
            boolean truth = false;

            // A failed conversion leaves truth false, so an unreadable BOOLEAN operand yields
            // TRUE.
            try {
               truth = value.toBoolean(false);
            } catch (Exception ex) {
            }

            if (truth) {
               return new Value(ValueType.BOOLEAN, "FALSE");
            }

            return new Value(ValueType.BOOLEAN, "TRUE");
         }
      }

      return Value.nullValue();
   }

   @Override
   public void accept(ExpressionVisitor visitor) throws Exception {
      // The visitor is forwarded to the operand only, and only when the operand is an
      // ExpressionBase.
      if (this.expression instanceof ExpressionBase) {
         ((ExpressionBase)this.expression).accept(visitor);
      }
   }

   public Expression getExpression() {
      return this.expression;
   }

   @Override
   public Object clone() {
      // The operand is cloned too, so the copy does not share its operand with this node.
      Expression copy = this.expression != null ? (Expression)this.expression.clone() : null;
      return new NotExpression(copy);
   }
}
