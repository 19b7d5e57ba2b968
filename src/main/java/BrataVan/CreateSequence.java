/*
 * SQL statement node that skips its first token, takes the text of the next token as the name and
 * lets StatementEnd finish the parse. execute does nothing, and clone copies the name through
 * copyFrom.
 */
package BrataVan;

/**
 * Statement that skips its leading keyword and reads the name that follows.
 */
public class CreateSequence extends SqlStatement {

  private String name;

  public CreateSequence(SqlParser p, SqlContext context) throws Exception {
    super(context);
    p.next();
    name = p.next().text;
    StatementEnd.finish(this, p);
  }

  /**
   * Used by clone, which fills the fields afterwards through copyFrom.
   */
  private CreateSequence(SqlContext context) {
    super(context);
  }

  public String getName() {
    return name;
  }

  @Override
  public void execute(ExecutionContext ctx) throws Exception {
  }

  @Override
  public Object clone() {
    CreateSequence result = new CreateSequence(null);
    result.copyFrom(this);
    return result;
  }

  @Override
  protected void copyFrom(SqlStatement other) {
    super.copyFrom(other);
    CreateSequence that = (CreateSequence) other;
    name = that.name;
  }
}
