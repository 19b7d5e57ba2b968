/*
 * Runs a fixed array of statements one at a time, copying the current one's query, parameters and
 * settings into the inherited fields so the batch can stand in for it. Callers advance with next()
 * before each execute(). execute() runs only the current statement and wraps its cursor in a
 * BatchResultCursor. The combined flags and the close step cover every statement in the array.
 */
package BrataVan;

public class BatchStatement extends Statement
{

    public BatchStatement(DriverConnection asanaconnection, Statement astatement[])
        throws Exception
    {
        // -1 means before the first statement, so the first next() lands on index 0.
        index = -1;
        connection = asanaconnection;
        statements = astatement;
        cursor = null;
    }

    public boolean next()
    {
        index++;
        if(index > -1 && index < statements.length)
        {
            Statement statement = current();
            query = statement.getQuery();
            parameters = statement.getParameters();
            settings = statement.getSettings();
            return true;
        } else
        {
            query = null;
            // After the last statement, -2 marks the batch as exhausted; a further next() only
            // brings it to -1, which fails the range check and resets it to -2.
            index = -2;
            return false;
        }
    }

    public Statement current()
    {
        if(statements == null)
            return null;
        // Any index out of range, including the -1 and -2 markers, yields null rather than an
        // exception.
        if(index >= statements.length || index < 0)
            return null;
        else
            return statements[index];
    }

    @Override
    public ResultCursor execute(ExecutionContext executioncontext)
        throws Exception
    {
        // The context is stored before the null check, so it is kept even when there is no
        // statement to run.
        executionContext = executioncontext;
        Statement statement = current();
        if(statement == null)
        {
            throw Errors.create(ErrorCategory.STMT, "No statement to execute.");
        } else
        {
            ResultCursor resultcursor = statement.execute(executionContext);
            cursor = new BatchResultCursor(this, resultcursor);
            return cursor;
        }
    }

    @Override
    public ResultCursor resultSet()
        throws Exception
    {
        return null;
    }

    @Override
    public int flags()
    {
        int i = 0;
        if(statements != null)
        {
            for(Statement statement : statements)
            {
                // Bits from every statement are ORed together, e.g. flags 1 and 4 give 5.
                i |= statement.flags();
            }

        }
        return i;
    }

    @Override
    public void close()
        throws Exception
    {
        Exception exception = null;
        if(statements != null)
        {
            for(Statement statement : statements)
            {
                // Each statement is closed even if an earlier one failed; only the first failure
                // is kept, and it is rethrown after the loop.
                try
                {
                    statement.close();
                }
                catch(Exception exception1)
                {
                    if(exception == null)
                        exception = exception1;
                }
            }

            index = -1;
            statements = null;
            query = null;
        }
        if(exception != null)
            throw exception;
        else
            return;
    }

    private Statement statements[];
    private BatchResultCursor cursor;
    private int index;
}
