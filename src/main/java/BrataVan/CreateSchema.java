package BrataVan;

/**
 * Represents a <code>SCHEMA</code> statement with an optional <code>IF EXISTS</code> clause.
 */
public class CreateSchema extends SqlStatement {

  private boolean ifExists = false;
  private String schemaName = "";

  public CreateSchema(SqlContext context) {
    super(context);
  }

  /**
   * Parses the statement: skips the leading keyword, expects <code>SCHEMA</code>,
   * an optional <code>IF EXISTS</code> and then the schema name.
   */
  public CreateSchema(SqlParser p, SqlContext context) throws Exception {
    super(context);
    // Skips the statement's first keyword without checking it.
    p.next();
    p.expect("SCHEMA");
    SqlToken tk = p.peek();
    if (tk.is("IF")) {
      p.next();
      p.expect("EXISTS");
      ifExists = true;
      tk = p.peek();
    }

    // The name is taken from whatever token comes next; only the end of input is rejected.
    if (tk.isEnd()) {
      throw p.error(Messages.get(
          "Expected schema name but statement ended prematurely."));
    }

    schemaName = tk.text;
    p.next();
  }

  public boolean getIfExists() {
    return ifExists;
  }

  public String getSchemaName() {
    return schemaName;
  }

  @Override
  public void execute(ExecutionContext ctx) throws Exception {
  }

  @Override
  public Object clone() {
    // Built with a null context; copyFrom then fills in the state.
    CreateSchema result = new CreateSchema(null);
    result.copyFrom(this);
    return result;
  }

  @Override
  protected void copyFrom(SqlStatement other) {
    super.copyFrom(other);
    CreateSchema that = (CreateSchema) other;
    ifExists = that.ifExists;
    schemaName = that.schemaName;
  }
}
