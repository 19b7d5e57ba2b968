package BrataVan;

import java.util.Vector;

/**
 * Answers SCOPE_IDENTITY() via a query when the capability exists, else evaluates the statement
 * against an empty row set.
 */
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
         // Mode 1 is set before initialize so the executor starts in that mode.
         criteria.setExecutionMode(1);
         criteria.initialize();
         criteria.execute(); return criteria.getResult();
      } else {
         ResultCursor empty = (new ResultBuilder(this.connection, null)).setRows(new ColumnInfo[0], new Vector()).build();
         EvaluationContext sq = new EvaluationContext(this.connection, null, new ColumnInfo[0]);
         // Stops the source from resolving functions, so the evaluator handles the expression
         // locally.
         sq.setProperty(PropertyKey.SourceResolvesFunctions, "Disable");
         DerivedResult so = new DerivedResult(this.connection, this.statement.getText(), empty);
         so.setColumnEvaluator(new ColumnEvaluator(empty.getColumns()));
         so.setContext(sq);
         so.setCaching(false);
         so.open();
         return so;
      }
   }
}
