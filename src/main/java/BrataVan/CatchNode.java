/*
 * Script step for a catch element, which may only sit under a try, call, script or select element.
 * setException stores a failure and clears the matched flag. execute then compares the failure's
 * code with the code attribute. On a match it pushes an error row onto the script context, runs
 * the child steps and finally pops and clears that row. The row carries the message, code, details
 * and a stack trace that follows the cause chain, plus a copy of the current input item, and
 * isMatched reports whether the last execute handled the failure.
 */
package BrataVan;

import java.util.Enumeration;

public class CatchNode implements Step {

  /**
   * The four tag spellings this step accepts; resolve picks the one the element uses.
   */
  final static TagName CATCH_TAG =
      new TagName("catch", "rsb:catch", "api:catch", "arc:catch");

  private String name = null;

  private boolean matched;
  private AttributeValue codeFilter;
  /**
   * Evaluated form of codeFilter, kept between calls and recomputed only when the filter is
   * dynamic.
   */
  private String cachedCode;

  private ScriptItem errorRow;
  private String errorTable = null;
  private ScriptElement element;
  private ProviderException exception;


  /**
   * Checks placement and attributes at parse time. The parent must exist and carry one of the four
   * allowed step tags, and code is the only attribute accepted; anything else raises
   * ScriptParseException naming this element.
   */
  public CatchNode(ScriptElement element) throws ScriptParseException {
    this.element = element;
    name = CATCH_TAG.resolve(element);
    matched = false;
    ScriptChecks.checkParent(this.element.getParent());

    if (!(TryStep.TAG.matches(this.element.getParent().getTagName()) ||
        CallStep.TAG.matches(this.element.getParent().getTagName()) ||
        ScriptStep.TAG.matches(this.element.getParent().getTagName()) ||
        SelectStep.TAG.matches(this.element.getParent().getTagName()))) {
      throw new ScriptParseException(getName(), getName() + " is not allowed as a child of " + this.element.getParent().getName() + ".", this.element);
    }

    Enumeration attributes;
    String name, value;
    ElementAttribute attribute;
    int count = 0;

    // Filter used when the element has no code attribute.
    codeFilter = new AttributeValue("*", this.element);

    attributes = this.element.attributes.elements();
    while (attributes.hasMoreElements()) {
      attribute = (ElementAttribute) attributes.nextElement();
      name = attribute.getName();
      value = attribute.getValue();

      if (name.equals("code")) {
        codeFilter = new AttributeValue(value, this.element);
        count++;
      } else {
        throw new ScriptParseException(getName(), "Unknown attribute " + name + ".", this.element);
      }
    }
  }


  public boolean isMatched() {
    return matched;
  }

  @Override
  public void execute(ScriptContext scr) throws ProviderException {
    Enumeration children;

    // The line is set before enter so that errors raised here point at this element; the outer
    // finally balances enter with exit, even on the early return below.
    scr.setLine(element.line);
    scr.enter(this);

    try {
      // With no stored exception there is nothing to handle; the return still passes through the
      // finally that calls exit.
      if (exception == null) {
        return;
      }
      matched = CatchNode.handleError(this, exception, scr);
      if (matched) {
        try {
          children = element.getChildren().elements();
          while (children.hasMoreElements()) {
            Step child = (Step) (((ScriptElement) children.nextElement()).handler);
            if (child != null) {
              child.execute(scr);
            }
          }
        } finally {
          // Popping in a finally keeps the context stack balanced even when a child step throws.
          CatchNode.closeErrorRow(this, scr);
        }
      }
    } catch (ProviderException ex) {
      scr.onError(this, ex);
      throw ex;
    } finally {
      scr.exit(this);
    }
  }

  /**
   * Returns false for a null exception or a code that does not match the filter. Otherwise it
   * fills the error row, pushes it onto the context and returns true, and the caller must pop it
   * again with closeErrorRow.
   */
  public static boolean handleError(CatchNode catchNode, ProviderException ex, ScriptContext scr) throws ProviderException {
    if (ex == null) {
      return false;
    }

    // A static filter is evaluated once and then reused; a dynamic one is evaluated on every call.
    if (catchNode.codeFilter.isDynamic() || catchNode.cachedCode == null) {
      catchNode.cachedCode = catchNode.codeFilter.evaluate(scr);
    }

    if (!ErrorUtil.codeMatches(ex.getCode(), catchNode.cachedCode)) {
      return false;
    }

    String message = ex.getMessage();
    // When the exception has no message, its stack trace text stands in for it.
    if (message == null) {
      message = ErrorUtil.getStackTrace(ex);
    }

    String stackTrace = ErrorUtil.getStackTrace(ex);

    Throwable innerException = ex;
    // Each nested cause adds a section, so an exception with one cause yields the outer trace, a
    // separator, an InnerException line with the cause's message, and then the cause's trace.
    while (innerException.getCause() != null) {
      innerException = innerException.getCause();
      stackTrace += System.getProperty("line.separator");
      stackTrace += "InnerException: " + innerException.getMessage() + System.getProperty("line.separator");

      stackTrace += ErrorUtil.getStackTrace(innerException);
    }

    ScriptItem parameters = scr.getInput();

    // The error row and its table name are created once and reused on later matches; the name
    // that closeErrorRow cleared is set again.
    if (catchNode.errorRow == null || catchNode.errorTable == null) {
      catchNode.errorTable = scr.newName("_error");
      catchNode.errorRow = scr.createItem(catchNode.errorTable);
    }
    catchNode.errorRow.setName(catchNode.errorTable);
    catchNode.errorRow.set("_description", message);
    catchNode.errorRow.set("_message", message);
    catchNode.errorRow.set("_code", ex.getCode());
    catchNode.errorRow.set("_details", ex.getDetails());
    catchNode.errorRow.set("_stacktrace", stackTrace);
    catchNode.errorRow.copyFrom(parameters);

    scr.push(catchNode.errorRow);
    return true;
  }

  /**
   * Only valid after handleError returned true. It pops the pushed row, then drops the row's name
   * and contents so the next match starts from an empty row.
   */
  public static void closeErrorRow(CatchNode catchNode, ScriptContext scr) throws ProviderException {
    scr.pop();

    catchNode.errorRow.setName(null);
    catchNode.errorRow.clear();
  }

  /**
   * Resetting matched here keeps a result from an earlier run from being reported before execute
   * runs again.
   */
  public void setException(ProviderException ex) {
    this.matched = false;
    this.exception = ex;
  }

  public String getName() {
    return name;
  }
}
