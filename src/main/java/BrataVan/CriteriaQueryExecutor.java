/*
 * Runs a parsed SQL statement that has a single query block, preparing it in stages before
 * execution. preprocess resolves aliases and substitutes parameters with values from the first
 * ContextNode in the query node chain. optimize normalizes the statement, expands *, folds
 * constant conditions and flags empty results. createResult reuses or builds a plan and executes
 * it from the start node, and processResult hands each result to the driver's result listener.
 * Validation and column resolution are skipped when the config asks to skip validation.
 */
package BrataVan;

import java.util.Hashtable;

public class CriteriaQueryExecutor extends QueryExecutor
{
    @Override
    public void execute() throws Exception
    {
        // Only a query block without a UNION is handled here; anything else goes through the base
        // executor.
        if (statement.getQueryBlock() != null && statement.getUnion() == null)
        {
            if (!config.skipValidation())
            {
                validate();
            }
            executeQuery();
        }
        else
        {
            super.execute();
        }
    }

    @Override
    protected void initialize() throws Exception
    {
      if (!config.skipValidation())
      {
        resolveColumns();
      }
    }

    @Override
    public void preprocess() throws Exception
    {
      super.preprocess();

      // Passthrough statements are left unrewritten, as are statements with no query block and no
      // grouping, having, ordering, limit or offset.
      if (executionMode.isPassthrough() ||
          (statement.getQueryBlock() == null &&
           statement.getGroupBy() == null &&
           statement.getHaving() == null &&
           statement.getOrderBy() == null &&
           statement.getLimit() == null &&
           statement.getOffset() == null))
      {
        return;
      }

      // Convert all aliases to base columns
      new AliasResolver(driver).resolve(statement);

      // Do contextual substitution, this time passing on any query nodes
      // surrounding this query
      QueryNode node = getStartNode();
      Hashtable variables = new Hashtable();
      // Walks the node chain only as far as the first ContextNode. The break below ends the walk
      // there whether or not the value lookup succeeded.
      while ( node != null )
      {
        if (node instanceof ContextNode)
        {
          try
          {
            ContextNode context = (ContextNode) node;
            ParameterList refs = ExpressionUtil.collectParameters(statement.getRootNode());
            if (refs != null)
            {
              for (ParameterRef ref : (ParameterList<ParameterRef>) refs)
              {
                ContextValue[] values = context.findValues(ref.getTable(), ref.getColumn(), ref.getName(), null);
                if (values != null)
                {
                  // A parameter with no matching context values gets no entry in variables.
                  variables.put(ref.getName(), new ValueList(values));
                }
              }
            }
          }
          catch (Exception e)
          {
            // A ContextNode may throw an exception.
            // Just ignore it, and go on.
          }
          break;
        }
        node = node.getNext();
      }
      
      // Substitute any parameters (searched and order by) with their
      // contextual values (if found).
      new ParameterSubstituter(driver, variables).apply(statement);
    }

    @Override
    protected QueryResult processResult(QueryResult r) throws Exception
    {
      r = super.processResult(r);
      // The listener sees the result after the base class has processed it.
      driver.getResultListener().onResult(table, statement, r);
      return r;
    }

    @Override
    protected QueryResult createResult() throws Exception
    {
      // query limit in rows
      int n = getRowLimit();
      // start node!
      QueryNode node = getStartNode();

      // The cached plan is reused only when a cursor exists and the plan was built for the same
      // SQL text, compared ignoring case. Otherwise a new plan is built and kept in plan for the
      // next call.
      if (plan != null && cursor != null &&
          ConfigUtil.equalsIgnoreCase(plan.getRequest().getStatement().getSql(), statement.getSql()))
      {
        return (node.execute(plan, parameters, n));
      }
      else
      {

        // apply any additional metadata to query
        TaggedValue v = new TaggedValue(statement, getTarget(), null, null);
        // The attributes carry the data metadata into buildPlan through the tagged value.
        Hashtable attributes = new Hashtable();
        attributes.put("DataMetadata", getDataMetadata());
        v.setAttributes(attributes);
        plan = buildPlan(node, v);
        return (node.execute(plan, parameters, n));
      }
    }

    @Override
    public boolean optimize() throws Exception
    {
      boolean apply = false;
      SqlNode root = statement.getRootNode();

      normalize(statement);

      boolean expandAsterisk = (table != null && 
              !ConfigUtil.isEmpty(table.getName()) &&
              !table.isView() &&
              driver.supports(Capability.ExpandAsteriskColumn, false) &&
              !executionMode.isPassthrough());

      // Expand * into the columns of the table
      if (expandAsterisk)
      {
        SqlStatement expanded = ColumnExpander.expand(statement, this);
        if (!expanded.equals(statement))
        {
          apply = true;
          setStatement(expanded);
        }
      }

      // Case-sensitive evaluation is used only when QueryEngineMode is "CaseSensitive", in any
      // case.
      boolean bCaseSensitive = ConfigUtil.equalsIgnoreCase("CaseSensitive",
          config.getProperty("QueryEngineMode"));

      // A condition that evaluates to a constant boolean is folded. False sets resultState to 2
      // and leaves the condition in place. True removes the condition and counts as a change.
      if (canEvaluateCriteria(bCaseSensitive))
      {
        EvalResult v = ExpressionUtil.evaluate(statement.getQueryBlock().getCondition(), bCaseSensitive);
        if (v.getType() == ValueType.BOOLEAN)
        {
          if (!v.toBoolean(true))
            resultState = 2;
          else
          {
            statement.getQueryBlock().setCondition(null);
            setStatement(statement);
            apply = true;
          }
        }
      }

      // not returning any columns --> empty result
      if ( statement.getQueryBlock() != null && statement.getQueryBlock().getColumnCount() == 0 )
      {
        resultState = 2;
      }
      
      // A different root node means the statement tree was rewritten, so columns are resolved
      // again.
      if (root != statement.getRootNode())
      {
        apply = true;
        resolveColumns();
      }
      
      // The non-short-circuit | makes super.optimize run even when this level has already made
      // changes.
      return (apply | super.optimize());
    }

    /**
     * Can this run against engines where there's no table to run against
     * 
     * @return true if the driver can run with no table
     */
    @Override
    public boolean canRunWithoutTable()
    {
        // Returns false only when all of these hold: the query is not passthrough, the driver
        // lacks SupportNoTableQuery, a query block exists, and its source is missing or is a dummy
        // table. Every other case returns true.
        boolean supportsNoTableQuery = driver.supports(Capability.SupportNoTableQuery, false);
        if (!executionMode.isPassthrough())
        {
            if (!supportsNoTableQuery)
            {
                if (statement.getQueryBlock() != null)
                {
                    if (statement.getQueryBlock().getSource() != null)
                    {
                        if (!ExpressionUtil.isDummyTable(statement.getQueryBlock().getSource().getName()))
                        {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }

        return true;
    }
    
    /**
     * Folding is allowed only when all of these hold: the driver permits it (the default is true),
     * a condition exists, the source is not a view, and ExpressionUtil reports the condition as
     * evaluable.
     */
    private boolean canEvaluateCriteria(boolean caseSensitive)
    {
      if (!driver.supports(Capability.AllowEvaluateCriteria, true))
      {
        return false;
      }
      
      QueryBlock g = statement.getQueryBlock();
      
      if (g == null || g.getCondition() == null)
      {
        return false;
      }
      
      if (g.getSource() != null && g.getSource().getTable() != null &&
          g.getSource().getTable().isView())
      {
        return false;
      }
      
      if (ExpressionUtil.canEvaluate(g.getCondition(), caseSensitive))
      {
        return true;
      }
      
      return false;
    }
}
