/*
 * Parses and runs SQL statements, choosing a path in run() by statement kind and table name. The
 * paths are a UNION, a join, a dummy table, a sys_ table, a #TEMP source or target, an
 * INSERT/UPDATE/DELETE, a procedure call, or a plain SELECT through the criteria executor.
 * execute() stores the resulting cursor in the execution context. It first projects a
 * single-table, non-UNION SELECT through MappedRowSource so its rows carry the select list's
 * columns. join() builds a new single-table Query for each joined table, runs it through the
 * session, and evaluates ON conditions in one EvaluationContext, which is entered before the loop
 * and exited in a finally block.
 */
package BrataVan;

/**
 * A SELECT, INSERT, UPDATE, DELETE or EXEC statement; execute() hands it to the executor of its
 * kind.
 */
public class Query extends SelectStatement {
    public Query(SqlContext context) {
        super(context);
    }

    /** The SELECT that reads an INSERT's source. */
    public Query(SourceQuery source) {
        super(new SqlContext());
        type = StatementType.SELECT;
        queryBlock = source;
    }

    public static Query parse(String sql) throws Exception {
        SqlStatement statement = SqlParser.parseStatement(sql);
        // The parser can return other statement kinds; anything that is not a Query is rejected
        // with a Parse error that quotes the SQL.
        if (!(statement instanceof Query)) {
            throw Errors.create("Parse", "Not a query: {0}", sql);
        }
        return (Query) statement;
    }

    public String getCommandText() {
        return sql;
    }

    /** Runs the statement; the rows of a SELECT come with the columns its select list names. */
    @Override
    public void execute(ExecutionContext ctx) throws Exception {
        // run() picks the executor. Projection applies only when no union and no join are present,
        // because those paths already return rows shaped by their select list.
        ResultCursor result = run(ctx.getSession());
        // The rows of a UNION and of a join come with their columns already.
        ctx.setResult(type == StatementType.SELECT && union == null && queryBlock.getJoin() == null ? project(ctx.getSession(), result) : result);
    }

    private ResultCursor project(SessionBase session, ResultCursor result) throws Exception {
        // Drains the mapped source completely into memory, copying each column by index. It closes
        // the source before returning an in-memory cursor with the mapped columns.
        MappedRowSource rows = new MappedRowSource(this, session.getSettings(), result);
        ColumnInfo[] columns = rows.getColumns();
        java.util.Vector<Object[]> values = new java.util.Vector<Object[]>();
        while (rows.next()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = rows.getValue(i);
            }
            values.add(row);
        }
        rows.close();
        return new ResultCursor(columns, values);
    }

    private ResultCursor run(SessionBase session) throws Exception {
        // The UNION and join cases are tested before getTableName is used. The later checks run in
        // a fixed order: dummy table, sys_ prefix, #TEMP source, then data changes, EXEC and
        // finally a plain SELECT.
        if (type == StatementType.SELECT && union != null) {
            return select(session, false);
        }
        if (type == StatementType.SELECT && queryBlock.getJoin() != null) {
            return join(session);
        }
        String table = getTableName();
        // A SELECT from the dummy table is handed to ScopeIdentityInsert instead of the criteria
        // executor.
        if (type == StatementType.SELECT && SqlUtil.isDummyTable(table)) {
            ScopeIdentityInsert executor = new ScopeIdentityInsert();
            executor.setConnection(session);
            executor.setStatement(this);
            executor.prepare();
            return executor.execute();
        }
        // Matches the prefix in any case, so both "sys_tables" and "SYS_TABLES" go to
        // XasanaQueryTransformer, which executes the statement before its cursor is opened.
        if (type == StatementType.SELECT && table.toLowerCase().startsWith("sys_")) {
            XasanaQueryTransformer transformer = new XasanaQueryTransformer(false);
            transformer.setSession(session);
            transformer.setStatement(this);
            transformer.execute();
            return transformer.openCursor();
        }
        if (type == StatementType.SELECT && SqlUtil.isBulkSource(table)) {
            return readTempTable(session);
        }
        // An INSERT whose target is a #TEMP table never reaches the provider; the cursor wraps the
        // count that loadTempTable returns.
        if (type == StatementType.INSERT && SqlUtil.isBulkSource(insert.getTarget().getName())) {
            return new ResultCursor(loadTempTable((Session) session));
        }
        if (type == StatementType.INSERT || type == StatementType.UPDATE || type == StatementType.DELETE) {
            // INSERT gets InsertExecutor, while UPDATE and DELETE share DataModifyExecutor. The
            // calls run in order: connection, statement, parameters, initialize, prepare, execute.
            DataModifyExecutor executor = type == StatementType.INSERT ? new InsertExecutor() : new DataModifyExecutor();
            executor.setConnection(session);
            executor.setStatement(this);
            executor.setParameters(session.getCurrentParameters());
            executor.initialize();
            executor.prepare();
            return executor.execute();
        }
        if (type == StatementType.EXECUTE) {
            return runProcedure(session);
        }
        if (type == StatementType.SELECT) {
            return select(session, true);
        }
        // Reached by any statement kind not handled above; the error names both the kind and the
        // table.
        throw Errors.create("Statement", "{0} on {1} is not supported.", type, table);
    }

    /** A SELECT of a table, or a UNION, whose executor hands it on to each SELECT. */
    private ResultCursor select(SessionBase session, boolean resolveColumns) throws Exception {
        CriteriaQueryExecutor executor = new CriteriaQueryExecutor();
        executor.setConnection(session);
        executor.setStatement(this);
        executor.setParameters(session.getCurrentParameters());
        // A UNION passes false here, so the executor's initialize step is skipped for it.
        if (resolveColumns) {
            executor.initialize();
        }
        executor.execute();
        return executor.getResult();
    }

    /**
     * SELECT over joined tables: each table is read as its own SELECT with the AND-ed WHERE
     * conditions that name only its columns (for the table of a LEFT JOIN, only comparisons, which
     * a row of NULLs fails anyway); their rows are joined on the ON conditions, a LEFT JOIN keeping
     * a row with no match with NULLs, and the whole statement runs again on the joined rows, whose
     * columns are named table.column (by the alias, else the name).
     */
    private ResultCursor join(SessionBase session) throws Exception {
        // FROM table first, then the joined tables in written order; the joined columns are laid
        // out in this same order.
        java.util.List<SimpleTableSource> tables = new java.util.ArrayList<SimpleTableSource>(queryBlock.getJoins());
        tables.add(0, queryBlock.getSource());
        java.util.List<Operand> conjuncts = new java.util.ArrayList<Operand>();
        // The WHERE condition is split at its ANDs so each piece can be pushed to the one table it
        // names.
        BaseFilterTransformer.split(queryBlock.getCondition(), conjuncts);
        ColumnInfo[] columns = new ColumnInfo[0];
        java.util.Vector<Object[]> rows = new java.util.Vector<Object[]>();
        // Seeds the join with one empty row and no columns. Joining the first table then yields
        // one row per row read; for example, 3 rows read give 3 rows out.
        rows.add(new Object[0]);
        EvaluationContext ctx = new EvaluationContext(session, this, columns);
        ctx.enter();
        try {
            for (SimpleTableSource source : tables) {
                TableRef table = source.getTableRef();
                Query read = new Query(new SqlContext());
                read.type = StatementType.SELECT;
                read.queryBlock = new QueryBlock(read.context);
                read.queryBlock.getColumns().add(new StarExpression());
                read.queryBlock.setSource(new SimpleTableSource(table));
                for (Operand c : conjuncts) {
                    // Pushes a WHERE piece into a table's read only when it names that table
                    // alone. For a LEFT JOIN table, only comparisons that are neither IS NULL nor
                    // negated are pushed. For example, b.x = 1 may narrow b's read, but b.x IS
                    // NULL may not, because b's rows padded with NULLs would satisfy it. The full
                    // WHERE is still applied when the statement reruns on the joined rows.
                    if (namesOnly(session, c, table, tables) && (!source.isLeftJoin() || c instanceof RelationalExpression
                            && ((RelationalExpression) c).getOperator() != FilterOperator.IS_NULL && !((RelationalExpression) c).isNegated())) {
                        // The piece is cloned so the read's condition shares no nodes with this
                        // statement's WHERE, then combined with the pieces already pushed.
                        ExpressionBase where = read.queryBlock.getCondition(), copy = (ExpressionBase) ((ExpressionBase) c).clone();
                        read.queryBlock.setCondition(where == null ? copy : new BinaryExpression(where, true, copy));
                    }
                }
                // Runs the generated single-table SELECT as its own statement with the current
                // parameters.
                ResultCursor right = session.execute(read, session.getCurrentParameters());
                // New column list: the columns joined so far followed by this table's, each named
                // identifier.column; for example, alias t over column id gives "t.id".
                ColumnInfo[] joined = java.util.Arrays.copyOf(columns, columns.length + right.getColumns().length);
                for (int i = 0; i < right.getColumns().length; i++) {
                    joined[columns.length + i] = new ColumnInfo(table.getIdentifier() + "." + right.getColumns()[i].getName(), right.getColumns()[i].getSqlType());
                }
                ctx.setColumns(joined);
                java.util.Vector<Object[]> out = new java.util.Vector<Object[]>();
                for (Object[] left : rows) {
                    boolean matched = false;
                    for (Object[] r : right.getRows()) {
                        // Each candidate row is the left row padded with nulls to the new width,
                        // with this table's values copied in after the old width.
                        Object[] row = java.util.Arrays.copyOf(left, joined.length);
                        System.arraycopy(r, 0, row, columns.length, r.length);
                        ctx.setRow(row);
                        Value on = SqlUtil.evaluate(source.getJoinCondition(), false);
                        // With no ON condition every pair is kept, as a cross join. An ON result
                        // that is NULL or false drops the pair.
                        if (source.getJoinCondition() == null || on.getType() != ValueType.NULL && on.toBoolean(false)) {
                            out.add(row);
                            matched = true;
                        }
                    }
                    // An unmatched left row is kept by a LEFT JOIN, with nulls in all of this
                    // table's columns; an inner join drops it.
                    if (!matched && source.isLeftJoin()) {
                        out.add(java.util.Arrays.copyOf(left, joined.length));
                    }
                }
                columns = joined;
                rows = out;
            }
            // With an all-null row in place, checks that each column the statement references
            // exists among the joined columns. An unqualified name equal to a select-list alias is
            // exempt, as in ORDER BY total where total is an alias.
            ctx.setRow(new Object[columns.length]);
            for (ExpressionBase column : getColumns()) {
                boolean alias = column.getQualifier() == null && queryBlock.getColumns().stream().anyMatch(item -> column.getName().equalsIgnoreCase(item.getAlias()));
                if (!alias && !ctx.hasColumn(((ColumnRef) column).getKey())) {
                    throw QueryException.create("Query", "Column {0} was not found in the joined tables.", ((ColumnRef) column).getKey());
                }
            }
        } finally {
            ctx.exit();
        }
        QueryResult result = new QueryResult(columns, rows);
        // The statement runs again over the joined rows. Its columns are then evaluated against
        // the processed columns to produce the final select list.
        result.process(this, new EvaluationContext(session, this, columns), true);
        return result.select(queryBlock.getColumns(), new EvaluationContext(session, this, result.getColumns()));
    }

    private static boolean hasColumn(SessionBase session, TableRef table, String column) {
        // Any lookup failure, such as an unknown table, counts as the column being absent, so that
        // table never claims the column.
        try {
            return session.getTable(table.getSourceName()).getColumn(column) != null;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Whether every column a condition names is a column of the table (and of no other table, when unqualified). */
    private static boolean namesOnly(SessionBase session, Operand condition, TableRef table, java.util.List<SimpleTableSource> tables) {
        // Walks the condition tree breadth-first through SqlUtil.children. Every column reference
        // must be named by the target table and by no other table. A qualified reference matches
        // the table identifier, ignoring case. An unqualified one asks each table's schema, so a
        // name present in two tables is pushed to neither.
        java.util.List<Operand> pending = new java.util.ArrayList<Operand>(java.util.Arrays.asList(condition));
        boolean any = false;
        while (!pending.isEmpty()) {
            Operand e = pending.remove(0);
            pending.addAll(SqlUtil.children(e));
            if (e instanceof ColumnRef) {
                TableRef q = ((ColumnRef) e).getQualifier();
                for (SimpleTableSource other : tables) {
                    TableRef t = other.getTableRef();
                    boolean named = q == null ? hasColumn(session, t, ((ColumnRef) e).getName()) : q.getName().equalsIgnoreCase(t.getIdentifier());
                    if (named != (t == table)) {
                        return false;
                    }
                }
                any = true;
            }
        }
        // False when the condition references no column at all, so constant pieces such as 1 = 1
        // are never pushed into a read.
        return any;
    }

    /**
     * EXEC name [@]input = value, ...: runs the procedure's script with the connection settings,
     * the inputs and operationName as its input; the rows it flushes have its outputs as columns.
     */
    private ResultCursor runProcedure(SessionBase session) throws Exception {
        CustomFieldLoader loader = new CustomFieldLoader();
        // Loads the procedure's metadata, whose parameters decide which inputs are required and
        // which outputs become columns.
        loader.setup(session.getSettings(), null, procedure.getQueryName());
        loader.loadMetadata();
        ScriptContext ctx = new ScriptContext();
        ctx.session = session;
        // The script input starts from the connection settings plus operationName, so an argument
        // with the same name as a setting overrides it.
        ctx.getInput().copyFrom(session.getSettings());
        ctx.getInput().set("operationName", procedure.getQueryName());
        SqlParser arguments = new SqlParser(procedureArguments.getText());
        // Reads name = value pairs separated by commas and strips a leading @. A "?" takes the
        // next positional parameter in order, and NULL gives null. For example, EXEC p @a = ?, b =
        // 'x' binds a to the first parameter and b to x.
        for (int n = 0; !arguments.peek().isEnd(); ) {
            String name = arguments.next().value.replaceFirst("^@", "");
            arguments.expect("=");
            SqlToken value = arguments.next();
            Object given = value.text.equals("?") ? session.getCurrentParameters().get(n++).getValue() : value.is("NULL") ? null : value.value;
            ctx.getInput().set(name, given == null ? null : Value.of(given).format(null));
            if (!arguments.peek().isEnd()) {
                arguments.expect(",");
            }
        }
        final java.util.List<ColumnMeta> outputs = new java.util.ArrayList<ColumnMeta>();
        for (ColumnMeta p : loader.getParameters()) {
            // A parameter is enforced only when both its own required flag and the
            // validatestoredprocedureparameters setting are true.
            boolean required = ConfigUtil.toBoolean(p.getProperty("required"), false) && session.getBooleanSetting("validatestoredprocedureparameters", false);
            if (required && ctx.getInput(p.getName()) == null) {
                throw Errors.create(ErrorCategory.STMT, "The input {0} of {1} is required.", p.getName(), procedure.getQueryName());
            }
            // Output parameters become the result columns, in metadata order.
            if ("output".equals(p.getProperty("direction"))) {
                outputs.add(p);
            }
        }
        final java.util.Vector<Object[]> rows = new java.util.Vector<Object[]>();
        // Each response the script flushes becomes one row, with the outputs read by name in
        // column order.
        ctx.responseHandler = new ResponseHandler() {
            public void onResponse(PropertyMap response) {
                Object[] row = new Object[outputs.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = response.get(outputs.get(i).getName());
                }
                rows.add(row);
            }

            public String getResponseType() {
                return "row";
            }
        };
        // The script is loaded from the location setting as the procedure name plus ".rsd".
        ScriptTemplate.load(session.getProperty("location"), procedure.getQueryName() + ".rsd").run(ctx);
        ColumnInfo[] columns = new ColumnInfo[outputs.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ColumnInfo(outputs.get(i).getName(), outputs.get(i).getSqlType());
        }
        return new ResultCursor(columns, rows);
    }

    /** The rows of a #TEMP table, after the statement's WHERE, ORDER BY and LIMIT. */
    private ResultCursor readTempTable(SessionBase session) throws Exception {
        TempTable temp = session.getTempTableStore().get(getTableName());
        // Existence is checked through get before the table is opened, so a missing table gives a
        // statement error naming it.
        if (temp == null) {
            throw Errors.create(ErrorCategory.STMT, "The #TEMP table {0} does not exist.", getTableName());
        }
        TableReader rows = session.getTempTableStore().openTable(getTableName());
        QueryResult result = new QueryResult(rows.getColumns(), rows.getRows());
        result.process(this, new EvaluationContext(session, this, rows.getColumns()), true);
        return result;
    }

    /**
     * INSERT INTO x#TEMP: makes the table with the insert's columns (typed as the columns of the
     * table x) and stores the VALUES rows or the rows of the SELECT.
     */
    private int loadTempTable(Session session) throws Exception {
        // Column types come from the provider table the #TEMP name refers to. With no column list,
        // every provider column is used; a listed column unknown to the provider becomes VARCHAR.
        ColumnInfo[] provider = session.getTable(insert.getTarget().getSourceName()).getColumns();
        ColumnMap known = new ColumnMap(provider);
        OperandList<ExpressionBase> values = insert.getSource().getValues();
        ColumnMeta[] columns = new ColumnMeta[insert.getColumns().isEmpty() ? provider.length : insert.getColumns().size()];
        for (int i = 0; i < columns.length; i++) {
            String name = insert.getColumns().isEmpty() ? provider[i].getName() : insert.getColumns().get(i).getName();
            columns[i] = new ColumnInfo(name, known.containsColumn(name) ? known.getColumn(name).getSqlType() : java.sql.Types.VARCHAR);
        }
        TempTableLoader loader = new TempTableLoader(session, session.getTempTableStore().getOrCreate(insert.getTarget().getName(), columns));
        // No VALUES rows means INSERT ... SELECT, whose source is read through the source-query
        // constructor and loaded.
        if (insert.getSource().getRows().isEmpty()) {
            return loader.loadTempTable(new Query(insert.getSource()), session.getCurrentParameters());
        }
        OperandList<ExpressionBase> named = new OperandList<ExpressionBase>();
        for (int i = 0; i < values.size(); i++) {
            // Each value expression is cloned and named after its target column by position, with
            // Math.min keeping the index inside the column array.
            ExpressionBase value = (ExpressionBase) values.get(i).clone();
            value.setName(columns[Math.min(i, columns.length - 1)].getName());
            named.add(value);
        }
        // Converters are set up from the named values and provider columns before the VALUES rows
        // are inserted; the count returned becomes the statement's result.
        loader.initConverters(named, provider);
        return loader.insertRows(named, insert.getSource().getRows(), session.getCurrentParameters());
    }
}
