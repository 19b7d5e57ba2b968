/*
 * A step whose execute just runs the base default execution.
 */
package BrataVan;

class DelegatingStep extends StepBase {
    @Override
    protected void execute(StepContext exec) throws Exception {
        executeDefault(exec);
    }
}
