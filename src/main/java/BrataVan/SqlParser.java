/*
 * Turns one SQL text into a SqlStatement. parse looks at the first token and hands CREATE and DROP
 * to CreateSequence or CreateSchema; any other statement fills a Query through parseSelect,
 * parseUnion, parseInsert, parseUpdate or parseDelete. Every method reads tokens through peek and
 * next, which keep at most one token of lookahead on top of the Tokenizer's position, and
 * rewinding goes through setPosition, which drops that token. Conditions descend from
 * parseCondition through parseAnd, parseNot and parsePredicate to parseOperand. Positional
 * parameters take their indexes from one running count, so numbering continues across every parse
 * call on the same instance.
 */
package BrataVan;

/**
 * Recursive-descent parser of the statements the driver runs:
 * SELECT [DISTINCT] items [FROM t [[AS] a] {[INNER|LEFT [OUTER]] JOIN t [[AS] a] ON cond}] [WHERE cond]
 * [GROUP BY e, ... [HAVING cond]] {UNION [ALL] SELECT ...} [ORDER BY e [ASC|DESC], ...] [LIMIT n|?] [OFFSET n|?];
 * INSERT INTO t [(cols)] VALUES (...), ... | SELECT ...; UPDATE t SET c = v, ... [WHERE cond];
 * DELETE FROM t [WHERE cond]; EXEC[UTE] [QUERY] name [@]p = v, ...;
 * CREATE SCHEMA name, DROP SCHEMA [IF EXISTS] name, CREATE SEQUENCE name.
 */
public class SqlParser extends Tokenizer {
    /**
     * Words never taken as an implicit alias of a select item or table, so a clause keyword after
     * an item or table name ends it instead of naming it.
     */
    private static final String[] RESERVED = { "SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "IN", "LIKE", "IS", "NULL",
        "ORDER", "BY", "ASC", "DESC", "LIMIT", "AS", "DISTINCT", "GROUP", "HAVING", "OFFSET",
        "JOIN", "INNER", "LEFT", "OUTER", "ON", "UNION", "ALL", "INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "TRUE", "FALSE" };

    /**
     * One SqlContext is shared by every node this parser builds.
     */
    private final SqlContext context = new SqlContext();
    /**
     * The token peek has read but next has not consumed, or null when none is cached; lookaheadEnd
     * is the position just after it.
     */
    private SqlToken lookahead;
    private int lookaheadEnd;
    /**
     * Where scanning for the most recently consumed token began; error reports this position.
     */
    private int tokenStart;
    /**
     * The next index for a positional ? parameter; it only grows.
     */
    private int parameterCount;

    public SqlParser(String sql) {
        super(sql);
    }

    public static SqlStatement parseStatement(String sql) throws Exception {
        return new SqlParser(sql).parse();
    }

    /**
     * Reads the next token at most once: the Tokenizer advances position, so the end is saved in
     * lookaheadEnd and position is put back. Repeated peeks return the cached token until next or
     * setPosition clears it.
     */
    public SqlToken peek() throws ScriptException {
        if (lookahead == null) {
            int start = position;
            lookahead = super.nextToken();
            lookaheadEnd = position;
            position = start;
        }
        return lookahead;
    }

    /**
     * Consumes the peeked token: tokenStart records where scanning for it began, and position
     * jumps to the saved end without tokenizing again.
     */
    public SqlToken next() throws ScriptException {
        SqlToken t = peek();
        tokenStart = position;
        position = lookaheadEnd;
        lookahead = null;
        return t;
    }

    /**
     * Any caller of nextToken goes through the lookahead, so a token already peeked is consumed
     * rather than skipped past.
     */
    @Override
    public SqlToken nextToken() throws ScriptException {
        return next();
    }

    /**
     * A cached token belongs to the old position, so rewinding, as parse and parsePredicate do,
     * must drop it or the next peek would return a stale token.
     */
    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        lookahead = null;
    }

    public void expect(String keyword) throws Exception {
        if (!peek().is(keyword)) {
            throw error("Expected " + keyword + " but found " + peek() + ".");
        }
        next();
    }

    private boolean accept(String keyword) throws ScriptException {
        if (peek().is(keyword)) {
            next();
            return true;
        }
        return false;
    }

    /**
     * The message includes tokenStart, the start of the most recently consumed token, and the
     * whole statement text.
     */
    public ProviderException error(String message) {
        return Errors.create("Parse", "{0} (at position {1} of: {2})", message, tokenStart, text);
    }

    /**
     * The first token is only peeked: each statement method then expects its own keyword, and an
     * unknown first word fails at once.
     */
    public SqlStatement parse() throws Exception {
        SqlToken first = peek();
        SqlStatement statement;
        if (first.is("CREATE") || first.is("DROP")) {
            int start = position;
            next();
            // Only CREATE SEQUENCE leaves CREATE consumed; for CREATE or DROP SCHEMA the parser is
            // rewound to the keyword, so CreateSchema reads from CREATE or DROP itself.
            if (first.is("CREATE") && peek().is("SEQUENCE")) {
                statement = new CreateSequence(this, context);
                statement.type = StatementType.CREATE;
            } else {
                setPosition(start);
                statement = new CreateSchema(this, context);
                statement.type = first.is("CREATE") ? StatementType.CREATE : StatementType.DROP;
            }
        } else {
            Query query = new Query(context);
            if (first.is("SELECT")) {
                query.type = StatementType.SELECT;
                query.queryBlock = parseSelect(new QueryBlock(context));
                parseUnion(query);
            } else if (first.is("INSERT")) {
                parseInsert(query);
            } else if (first.is("UPDATE")) {
                parseUpdate(query);
            } else if (first.is("DELETE")) {
                parseDelete(query);
            } else if (first.is("EXEC") || first.is("EXECUTE")) {
                // EXEC is still the unconsumed lookahead here, so QueryClause and then TextClause
                // are built from the parser starting at that keyword, in that order.
                query.type = StatementType.EXECUTE;
                query.procedure = new QueryClause(this, context);
                query.procedureArguments = new TextClause(this, context);
            } else {
                throw error("Unknown statement " + first + ".");
            }
            statement = query;
        }
        if (!(statement instanceof CreateSequence)) {
            StatementEnd.finish(statement, this);
        }
        // The whole input, trimmed, is stored, not only the tokens consumed.
        statement.setSql(text.trim());
        return statement;
    }

    /**
     * Generic, so the same grammar fills a plain QueryBlock, an INSERT's SourceQuery or an IN
     * subquery's QueryExpression and returns it with its own type. Clauses are accepted only in
     * the order written below; in OFFSET 5 LIMIT 10 the LIMIT is left unconsumed for the caller.
     */
    private <T extends QueryBlock> T parseSelect(T block) throws Exception {
        expect("SELECT");
        block.setDistinct(accept("DISTINCT"));
        do {
            if (accept("*")) {
                block.getColumns().add(new StarExpression());
            } else {
                ExpressionBase item = parseOperand();
                // An item takes an alias after AS, before a quoted name, or before any word not in
                // RESERVED: SELECT a b gives a aliased b, while in SELECT a FROM t the FROM is not
                // taken.
                if (accept("AS") || peek().type == SqlToken.QUOTED || isAlias(peek())) {
                    item.setAlias(identifier());
                }
                block.getColumns().add(item);
            }
        } while (accept(","));
        if (accept("FROM")) {
            block.setSource(new SimpleTableSource(tableRef(true)));
            // JOIN, INNER, LEFT and ON are reserved, so tableRef never takes them as an alias;
            // LEFT may be followed by OUTER and a plain join by INNER, both optional.
            while (peek().is("JOIN") || peek().is("INNER") || peek().is("LEFT")) {
                boolean left = accept("LEFT");
                accept(left ? "OUTER" : "INNER");
                expect("JOIN");
                SimpleTableSource joined = new SimpleTableSource(tableRef(true));
                expect("ON");
                joined.setJoin(left, parseCondition());
                block.getJoins().add(joined);
            }
        }
        parseWhere(block);
        // HAVING is only looked for after GROUP BY.
        if (accept("GROUP")) {
            expect("BY");
            block.setGroupBy(new OperandList<ExpressionBase>());
            do {
                block.getGroupBy().add(parseOperand());
            } while (accept(","));
            if (accept("HAVING")) {
                block.setHaving(parseCondition());
            }
        }
        if (accept("ORDER")) {
            expect("BY");
            do {
                Operand e = parseOperand();
                boolean desc = accept("DESC");
                if (!desc) {
                    accept("ASC");
                }
                block.getOrderBy().add(new OrderItem(e, desc));
            } while (accept(","));
        }
        if (accept("LIMIT")) {
            block.setLimit(rowCount("LIMIT"));
        }
        if (accept("OFFSET")) {
            block.setOffset(rowCount("OFFSET"));
        }
        return block;
    }

    /**
     * UNION [ALL] SELECT ...: each SELECT follows the one before; the ORDER BY, LIMIT and OFFSET
     * after the last belong to the whole, which drops duplicates unless every UNION is ALL.
     */
    private void parseUnion(Query query) throws Exception {
        // last is the tail of the chain of Query members linked through union; each new member's
        // SELECT is appended after it.
        SqlStatement last = query;
        boolean distinct = false;
        while (peek().is("UNION")) {
            QueryBlock before = last.getQueryBlock();
            if (!before.getOrderBy().isEmpty() || before.getLimit() != null || before.getOffset() != null) {
                throw error("ORDER BY, LIMIT and OFFSET go after the last SELECT of a UNION.");
            }
            next();
            // One UNION without ALL makes the whole result distinct: A UNION ALL B UNION C gives
            // distinct true.
            distinct |= !accept("ALL");
            Query member = new Query(context);
            member.type = StatementType.SELECT;
            member.queryBlock = parseSelect(new QueryBlock(context));
            last.union = member;
            last = member;
        }
        // With at least one UNION, unionResult gets a SELECT * block holding the distinct flag and
        // the ORDER BY, LIMIT and OFFSET taken off the last member.
        if (last != query) {
            QueryBlock whole = new QueryBlock(context), tail = last.getQueryBlock();
            whole.getColumns().add(new StarExpression());
            whole.setDistinct(distinct);
            whole.getOrderBy().addAll(tail.getOrderBy());
            whole.setLimit(tail.getLimit());
            whole.setOffset(tail.getOffset());
            // These are cleared on the last member so they are applied to the combined rows and
            // not to that member alone.
            tail.getOrderBy().clear();
            tail.setLimit(null);
            tail.setOffset(null);
            query.unionResult = new Query(context);
            query.unionResult.type = StatementType.SELECT;
            query.unionResult.queryBlock = whole;
        }
    }

    /**
     * A LIMIT or OFFSET value is either a parameter, numbered like any other, or a number kept as
     * its token text in LimitOperand; anything else is an error.
     */
    private Operand rowCount(String clause) throws Exception {
        SqlToken t = next();
        if (t.type == SqlToken.PARAMETER) {
            return parameter(t);
        } else if (t.type == SqlToken.NUMBER) {
            return new LimitOperand(t.value);
        }
        throw error("Expected a row count after " + clause + " but found " + t + ".");
    }

    private void parseWhere(QueryBlock block) throws Exception {
        if (accept("WHERE")) {
            block.setCondition(parseCondition());
        }
    }

    /**
     * The target takes no alias and the column list stays empty when omitted; without VALUES the
     * source must be a SELECT, since parseSelect expects that keyword.
     */
    private void parseInsert(Query query) throws Exception {
        query.type = StatementType.INSERT;
        expect("INSERT");
        expect("INTO");
        TableRef target = tableRef(false);
        OperandList<ColumnRef> columns = new OperandList<ColumnRef>();
        if (accept("(")) {
            do {
                columns.add(new ColumnRef(identifier()));
            } while (accept(","));
            expect(")");
        }
        SourceQuery source = new SourceQuery(context);
        // Each parenthesized row becomes one Operand array, so VALUES (1, 2), (3, 4) adds two rows
        // of two values; row lengths are not compared with each other or with the column list
        // here.
        if (accept("VALUES")) {
            do {
                expect("(");
                OperandList<Operand> row = new OperandList<Operand>();
                do {
                    row.add(parseOperand());
                } while (accept(","));
                expect(")");
                source.getRows().add(row.toArray(new Operand[0]));
            } while (accept(","));
        } else {
            parseSelect(source);
        }
        query.insert = new InsertSpec(target, columns, source);
    }

    private void parseUpdate(Query query) throws Exception {
        query.type = StatementType.UPDATE;
        expect("UPDATE");
        query.queryBlock = new QueryBlock(context);
        query.queryBlock.setSource(new SimpleTableSource(tableRef(false)));
        expect("SET");
        do {
            // setColumns and setValues grow in step, so the value for the column at index i is at
            // index i of setValues.
            query.setColumns.add(new ColumnRef(identifier()));
            expect("=");
            query.setValues.add(parseOperand());
        } while (accept(","));
        parseWhere(query.queryBlock);
    }

    private void parseDelete(Query query) throws Exception {
        query.type = StatementType.DELETE;
        expect("DELETE");
        expect("FROM");
        query.queryBlock = new QueryBlock(context);
        query.queryBlock.setSource(new SimpleTableSource(tableRef(false)));
        parseWhere(query.queryBlock);
    }

    /** [catalog.][schema.]name with an optional alias. */
    private TableRef tableRef(boolean allowAlias) throws Exception {
        // Each dot shifts the parts left: t gives (null, null, t), s.t gives (null, s, t) and
        // c.s.t fills all three; with more parts only the last three are kept.
        String[] parts = { null, null, identifier() };
        while (accept(".")) {
            parts[0] = parts[1];
            parts[1] = parts[2];
            parts[2] = identifier();
        }
        String alias = null;
        if (allowAlias && (accept("AS") || isAlias(peek()))) {
            alias = identifier();
        }
        return new TableRef(parts[0], parts[1], parts[2], alias);
    }

    /**
     * Only a plain word that is not in RESERVED may serve as an implicit alias; a quoted alias is
     * recognised by parseSelect alone.
     */
    private boolean isAlias(SqlToken t) {
        if (t.type != SqlToken.WORD) {
            return false;
        }
        for (String word : RESERVED) {
            if (t.is(word)) {
                return false;
            }
        }
        return true;
    }

    private String identifier() throws Exception {
        SqlToken t = next();
        if (t.type != SqlToken.WORD && t.type != SqlToken.QUOTED) {
            throw error("Expected a name but found " + t + ".");
        }
        return t.value;
    }

    /**
     * Precedence climbs from OR through AND and NOT to a single predicate, each loop nesting to
     * the left: a OR b AND c parses as a OR (b AND c), and a OR b OR c as (a OR b) OR c.
     */
    private ExpressionBase parseCondition() throws Exception {
        ExpressionBase left = parseAnd();
        while (accept("OR")) {
            // The flag passed to BinaryExpression is false here for OR and true in parseAnd for
            // AND.
            left = new BinaryExpression(left, false, parseAnd());
        }
        return left;
    }

    private ExpressionBase parseAnd() throws Exception {
        ExpressionBase left = parseNot();
        while (accept("AND")) {
            left = new BinaryExpression(left, true, parseNot());
        }
        return left;
    }

    /**
     * NOT binds tighter than AND and recurses, so NOT NOT a nests two NotExpressions.
     */
    private ExpressionBase parseNot() throws Exception {
        if (accept("NOT")) {
            return new NotExpression(parseNot());
        }
        return parsePredicate();
    }

    private ExpressionBase parsePredicate() throws Exception {
        // A leading parenthesis not followed by SELECT is first tried as a grouped condition and
        // kept only if no comparison operator follows its closing parenthesis: (a OR b) AND c
        // keeps the group, while for (a) = 1 the parser rewinds to the parenthesis and parses it
        // as the left operand instead.
        if (peek().is("(")) {
            int start = position;
            next();
            if (!peek().is("SELECT")) {
                ExpressionBase inner = parseCondition();
                expect(")");
                if (!isComparison(peek())) {
                    return inner;
                }
            }
            setPosition(start);
        }
        ExpressionBase left = parseOperand();
        // NOT after an operand may only precede LIKE or IN, as in a NOT IN (1, 2), and becomes the
        // negation flag of that RelationalExpression.
        boolean negated = accept("NOT");
        if (accept("LIKE")) {
            return new RelationalExpression(left, FilterOperator.LIKE, parseOperand(), negated);
        }
        if (accept("IN")) {
            expect("(");
            Operand right;
            if (peek().is("SELECT")) {
                // position is still before the SELECT token because peek does not advance it, so
                // the QueryExpression receives the subquery's source text before parseSelect
                // consumes its tokens.
                int start = position;
                QueryExpression sub = parseSelect(new QueryExpression(context, subqueryText(start)));
                right = new ExpressionOperand(sub);
            } else {
                OperandList<Operand> items = new OperandList<Operand>();
                do {
                    items.add(parseOperand());
                } while (accept(","));
                right = new ValueList(items);
            }
            expect(")");
            return new RelationalExpression(left, FilterOperator.IN, right, negated);
        }
        if (negated) {
            throw error("Expected LIKE or IN after NOT but found " + peek() + ".");
        }
        if (accept("IS")) {
            boolean not = accept("NOT");
            expect("NULL");
            // IS NULL has no right operand; IS NOT NULL sets the negation flag.
            return new RelationalExpression(left, FilterOperator.IS_NULL, null, not);
        }
        if (isComparison(peek())) {
            FilterOperator op = FilterOperator.forSymbol(next().text);
            ExpressionBase right = parseOperand();
            // A parameter compared against a column takes that column's name as its target, so
            // price > ? targets price; a parameter on the left or a non-column left side gets
            // none.
            if (right instanceof ParameterRef && left instanceof ColumnRef) {
                ((ParameterRef) right).setTarget(null, ((ColumnRef) left).getName());
            }
            return new RelationalExpression(left, op, right, false);
        }
        // With no operator the operand stands alone as the predicate, e.g. a boolean column in
        // WHERE flag.
        return left;
    }

    private static boolean isComparison(SqlToken t) {
        return t.type == SqlToken.SYMBOL && FilterOperator.forSymbol(t.text) != null;
    }

    /** The text of a subquery that starts at start and ends at its closing parenthesis. */
    private String subqueryText(int start) {
        // Single quotes toggle quoted, so parentheses inside string literals are not counted.
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && depth-- == 0) {
                return text.substring(start, i).trim();
            }
        }
        // Without a closing parenthesis the rest of the input is returned; the expect(")") after
        // parseSelect then throws.
        return text.substring(start).trim();
    }

    /** A column, literal, parameter or function call. */
    private ExpressionBase parseOperand() throws Exception {
        SqlToken t = next();
        switch (t.type) {
            case SqlToken.STRING:
                return new LiteralNode(new Value(ValueType.STRING, t.value));
            case SqlToken.NUMBER:
                // A number containing a dot becomes a Double, any other a Long: 2.5 gives 2.5 and
                // 42 gives 42L; an integer beyond the long range makes Long.valueOf throw
                // NumberFormatException.
                return new LiteralNode(new Value(ValueType.NUMBER, t.value.contains(".") ? (Object) Double.valueOf(t.value) : (Object) Long.valueOf(t.value)));
            case SqlToken.PARAMETER:
                return parameter(t);
            case SqlToken.WORD:
                if (t.is("NULL")) {
                    return new LiteralNode(Value.nullValue());
                }
                if (t.is("TRUE") || t.is("FALSE")) {
                    return new LiteralNode(new Value(ValueType.BOOLEAN, t.is("TRUE")));
                }
                // A word directly followed by ( is a function call, so count(x) is a call while
                // count alone is a column.
                if (peek().is("(")) {
                    return function(t.value);
                }
                return column(t.value);
            // A quoted name is always a column, even before a parenthesis.
            case SqlToken.QUOTED:
                return column(t.value);
            default:
                throw error("Unexpected " + t + ".");
        }
    }

    /**
     * Only one qualifier level is read: t.c gives column c qualified by table t, and t.* a star
     * limited to t.
     */
    private ExpressionBase column(String first) throws Exception {
        if (accept(".")) {
            TableRef qualifier = new TableRef(null, null, first, null);
            if (accept("*")) {
                StarExpression star = new StarExpression();
                star.setQualifier(qualifier);
                return star;
            }
            return new ColumnRef(qualifier, identifier());
        }
        return new ColumnRef(first);
    }

    private ExpressionBase function(String name) throws Exception {
        expect("(");
        ExpressionList args = new ExpressionList();
        if (!peek().is(")")) {
            do {
                // A * argument is allowed so COUNT(*) parses, and an empty list () gives no
                // arguments.
                args.add(accept("*") ? new StarExpression() : parseOperand());
            } while (accept(","));
        }
        expect(")");
        // Names are uppercased, so count(x) and COUNT(x) give the same function name.
        return new SqlFunction(name.toUpperCase(), args);
    }

    private ParameterRef parameter(SqlToken t) {
        // Each ? takes the next index, counting from 0 in the order met, LIMIT and OFFSET
        // included: a = ? AND b = ? LIMIT ? gives 0, 1 and 2. Any other parameter token keeps its
        // text and index -1.
        return t.text.equals("?") ? new ParameterRef("?", parameterCount++) : new ParameterRef(t.text, -1);
    }
}
