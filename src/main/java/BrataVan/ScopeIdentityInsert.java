/*
 * Runs a statement either through a criteria executor or by evaluating it locally. prepare asks
 * the connection's capabilities whether a no-argument SCOPE_IDENTITY function is supported, and
 * execute picks the path from that answer. When supported, a CriteriaQueryExecutor in mode 1 runs
 * the statement and its result is returned. Otherwise the statement text is evaluated against an
 * empty, column-less result, with function resolution by the source turned off. If prepare is not
 * called, the flag stays false and the local path is used.
 */
package BrataVan;

import java.util.Vector;

class ScopeIdentityInsert extends StatementExecutor {
   private boolean useScopeIdentity = false;

   @Override
   public void prepare() throws Exception {
      this.useScopeIdentity = this.connection.getCapabilities().find(new FunctionNode("SCOPE_IDENTITY", new OperandList<Operand>())).isSupported();
   }

   @Override
   public ResultCursor execute() throws Exception {
      if (this.useScopeIdentity) {
         CriteriaQueryExecutor criteria = new CriteriaQueryExecutor();
         criteria.setConnection(this.connection);
         criteria.setStatement(this.statement);
         // Mode 1 is set before initialize derivedResult the executor starts in that mode.
         criteria.setExecutionMode(1);
         criteria.initialize();
         criteria.execute(); return criteria.getResult();
      } else {
         // An empty result with no columns gives the derived result no source rows, so only the
         // statement's own expressions are computed.
         ResultCursor empty = (new ResultBuilder(this.connection, null)).setRows(new ColumnInfo[0], new Vector()).build();
         EvaluationContext evalContext = new EvaluationContext(this.connection, null, new ColumnInfo[0]);
         // Stops the source from resolving functions, derivedResult the evaluator handles the expression
         // locally.
         evalContext.setProperty(PropertyKey.SourceResolvesFunctions, "Disable");
         DerivedResult derivedResult = new DerivedResult(this.connection, this.statement.getText(), empty);
         derivedResult.setColumnEvaluator(new ColumnEvaluator(empty.getColumns()));
         derivedResult.setContext(evalContext);
         // Caching is off, and the result is opened before it is returned to the caller.
         derivedResult.setCaching(false);
         derivedResult.open();
         return derivedResult;
      }
   }
}
