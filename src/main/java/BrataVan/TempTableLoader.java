/*
 * Loads rows into an in-memory temporary table, either from INSERT value rows or from the results
 * of a SELECT. initConverters prepares one optional converter per value position for string
 * literals aimed at numeric or date/time provider columns. It must run before insertRows, because
 * convertLiteral indexes that array. insertRows binds placeholders in order across all rows,
 * converts literals, encodes each value with the session character set and places it by column
 * name. loadTempTable runs the select through a new statement and copies each result column by
 * position as a VARCHAR string.
 */
package BrataVan;

import java.io.InputStream;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

class TempTableLoader
{
    private final Session session;
    private final TempTable tempTable;
    /**
     * One slot per value position; a null slot means the literal is formatted without conversion.
     */
    private ValueConverter[] converters;
    private final Locale locale;

    public TempTableLoader(Session session, TempTable tempTable)
    {
        this.session = session;
        this.tempTable = tempTable;
        locale = this.session.getConnectionSettings().getLocale();
    }

    /**
     * Sizes the converter array to the value list. With no provider columns, every slot stays
     * null.
     */
    public void initConverters(OperandList<ExpressionBase> valueList,
                               ColumnMeta[] providerColumns) throws ScriptException
    {
        int valueCount = valueList.size();
        converters = new ValueConverter[valueCount];
        if (providerColumns == null)
        {
            return;
        }

        // Number parsing is lenient and follows the connection's culture. Decimal and group
        // separators override the defaults only when the connection sets them.
        FormatOptions numberFormat = session.getNumberFormat().copy();
        numberFormat.setLenient(true);
        ContextInfo connInfo = session.getContextInfo();
        numberFormat.setCulture(connInfo.culture);
        if (!ConfigUtil.isEmpty(connInfo.decimalSeparator))
        {
            numberFormat.setDecimalSeparator(connInfo.decimalSeparator);
        }
        if (!ConfigUtil.isEmpty(connInfo.groupSeparator))
        {
            numberFormat.setGroupSeparator(connInfo.groupSeparator);
        }

        FormatOptions dateFormat = session.getDateFormat().copy();
        dateFormat.setLenient(true);
        FormatOptions timeFormat = session.getTimeFormat().copy();
        timeFormat.setLenient(true);

        ColumnMap columnMap = new ColumnMap(providerColumns);
        for (int valueIndex = 0; valueIndex < valueCount; valueIndex++)
        {
            ExpressionBase valueExpression = valueList.get(valueIndex);
            // Parameters, non-string literals and names the provider does not list get no
            // converter.
            if (valueExpression.isParameter())
            {
                continue;
            }
            Value literalValue = valueExpression.getValue();
            Object rawValue = literalValue.getRawValue();
            if (!(rawValue instanceof String))
            {
                continue;
            }
            if (!columnMap.containsColumn(valueExpression.getName()))
            {
                continue;
            }

            ColumnMeta providerColumn = columnMap.getColumn(valueExpression.getName());
            int providerType = providerColumn.getType();
            // Only decimal, floating-point, timestamp, date and time columns get a converter; text
            // and integer columns keep their literal text.
            switch (providerType)
            {
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.TIMESTAMP:
                case Types.DATE:
                case Types.TIME:
                    converters[valueIndex] =
                        new ValueConverter(numberFormat, dateFormat, timeFormat,
                                           providerType, providerColumn.getScale());
                    break;
            }
        }
    }

    /**
     * Builds one temp row per value row, sized to the table's column count, so unset columns stay
     * null. paramIndex runs across all rows. For example, two placeholders per row over three rows
     * use parameters 0 to 5 in row order. A missing or null parameter throws. Values whose name is
     * not a temp-table column are dropped. Returns the number of value rows.
     */
    public int insertRows(OperandList<ExpressionBase> valueList, OperandList<Operand[]> rowList,
                          ParamValues paramValues) throws Exception
    {
        ContextInfo connInfo = session.getContextInfo();
        int sourceCharSet = ValueUtil.getCharSet(session, 1);

        int columnCount = tempTable.getColumnCount();
        int paramIndex = 0;
        for (Operand[] rowValues : rowList)
        {
            Vector tempTableRow = new Vector(columnCount);
            tempTableRow.setSize(columnCount);

            for (int valueIndex = 0; valueIndex < valueList.size(); valueIndex++)
            {
                Object rawValue;
                ExpressionBase valueExpression = valueList.get(valueIndex);
                if (valueExpression.isParameter())
                {
                    if (paramIndex >= paramValues.size())
                    {
                        throw ErrorFactory.create(ErrorCategory.STMT, "Unable to bind the parameter: {0}.",
                                                  new Object[]{((ParameterRef)valueExpression.getParameter()).getName()});
                    }
                    ParamValue paramValue = paramValues.get(paramIndex++);
                    if (paramValue == null)
                    {
                        throw ErrorFactory.create(ErrorCategory.STMT, "Unable to bind the parameter: {0}.",
                                                  new Object[]{((ParameterRef)valueExpression.getParameter()).getName()});
                    }
                    Object paramRawValue = paramValue.getValue();
                    // Streams are stored unconverted; other parameter values are converted with
                    // the connection info and locale.
                    if (!(paramRawValue instanceof InputStream))
                    {
                        rawValue = Value.convert(paramRawValue, null, connInfo, locale);
                    }
                    else
                    {
                        rawValue = paramRawValue;
                    }
                }
                else
                {
                    Value literalValue = rowValues[valueIndex].getValue();
                    rawValue = convertLiteral(literalValue, valueIndex);
                }

                int colIndex = tempTable.getColumnIndex(valueExpression.getName());
                if (colIndex != -1)
                {
                    tempTableRow.set(colIndex, ValueUtil.encode(rawValue, sourceCharSet));
                }
            }
            tempTable.addRow(tempTableRow);
        }
        return rowList.size();
    }

    /**
     * Runs the select and appends one temp row per result row, copying columns by position. Any
     * row whose expanded select list does not match the temp table's column count throws. The
     * finally block closes the cursor and statement on both success and error. Returns the number
     * of rows copied.
     */
    public int loadTempTable(SelectStatement extSelectQuery, ParamValues paramValues) throws Exception
    {
        StatementFactory stmtFactory = new StatementFactory();
        ResultRequest request = new ResultRequest(extSelectQuery);
        Statement statement = stmtFactory.createStatement(session, request);
        ResultCursor resultCursor = statement.executeQuery(paramValues);

        int selectCount = 0;
        try
        {
            while (resultCursor.next())
            {
                OperandList<ExpressionBase> expandedSelectList = expandColumns(extSelectQuery);
                if (expandedSelectList.size() != tempTable.getColumnCount())
                {
                    throw ErrorFactory.create(ErrorCategory.STMT, "The query column count doesn't match the column count in the #TEMP table");
                }
                Vector tempTableRow = new Vector(tempTable.getColumnCount());
                tempTableRow.setSize(tempTable.getColumnCount());

                for (int valueIndex = 0; valueIndex < expandedSelectList.size(); valueIndex++)
                {
                    tempTableRow.set(valueIndex, (String)resultCursor.getObject(valueIndex, Types.VARCHAR));
                }
                tempTable.addRow(tempTableRow);
                selectCount++;
            }
        }
        finally
        {
            resultCursor.close();
            statement.close();
        }
        return selectCount;
    }

    /**
     * A NULL literal gives null. A string literal with a converter is parsed as a number or as a
     * date/time depending on its literal type. Anything else is formatted with the loader's
     * locale.
     */
    private String convertLiteral(Value value, int valueIndex) throws Exception
    {
        Object rawValue = value.getRawValue();
        if (value.getType() == ValueType.NULL)
        {
            return null;
        }
        if (rawValue instanceof String && converters[valueIndex] != null)
        {
            if (value.getType() == ValueType.NUMBER)
            {
                return converters[valueIndex].convertNumber((String)rawValue);
            }
            else
            {
                return converters[valueIndex].convertString((String)rawValue);
            }
        }
        return value.format(null, locale);
    }

    /**
     * Replaces each * with one column reference per column: the temp table's own columns when the
     * select reads a temp table, otherwise the columns the session reports for the referenced
     * table.
     */
    private OperandList<ExpressionBase> expandColumns(SelectStatement extSelectQuery) throws Exception
    {
        OperandList<ExpressionBase> expandedList = new OperandList<ExpressionBase>();
        OperandList<ExpressionBase> selectList = extSelectQuery.getSelectList();
        for (int operandIndex = 0; operandIndex < selectList.size(); operandIndex++)
        {
            ExpressionBase selectOperand = selectList.get(operandIndex);
            if (selectOperand instanceof StarExpression)
            {
                ColumnMeta[] columns;
                if (StatementUtil.isTempTableName(extSelectQuery.getTableName()))
                {
                    columns = tempTable.getColumns();
                }
                else
                {
                    TableRef tableRef = extSelectQuery.getTableRef();
                    columns = session.getColumns(tableRef.getCatalog(), tableRef.getSchema(), tableRef.getTable());
                }

                for (ColumnMeta column : columns)
                {
                    expandedList.add(new ColumnValue(column.getName()));
                }
            }
            else
            {
                expandedList.add(selectOperand);
            }
        }
        return expandedList;
    }
}
