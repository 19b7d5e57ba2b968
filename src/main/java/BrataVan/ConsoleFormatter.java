/*
 * Renders each property bag written to it as console text, in one of two modes chosen by
 * configure(). List mode prints every parseable field name with its values under an item banner.
 * Table mode prints fixed-width, right-aligned columns; the first item fixes the column set and
 * the header, and later items print values for those same columns. Each write() builds the text
 * for one item, appends it to the output buffer and flushes it straight to the request's output
 * stream.
 */
package BrataVan;

import java.util.Arrays;
import java.util.Vector;

public class ConsoleFormatter implements ResponseFormatter
{

  /**
   * Column width in characters; padValue cuts and pads every cell to exactly this size.
   */
  private int width = 20;
  /**
   * 0 selects list mode; 1, set from tableFormat, selects table mode.
   */
  private int rightAlign = 0;
  private int columnCount = 0;
  private Vector columns = null;
  private StringBuffer output = new StringBuffer();
  private int itemCount = 0;
  private String headerLine = "";
  private String rowLine = "";

  private void collectItem(PropertyBag propertybag)
  {
    Vector vector = propertybag.getNames(null, false);

    String[] names = new String[vector.size()];
    for (int i = 0; i < vector.size(); i++)
      names[i] = ((String)vector.elementAt(i));

    // Sorting gives an alphabetical field order, which in table mode also fixes the column order.
    Arrays.sort(names);

    if (rightAlign == 0) {
      rowLine += "\n  ##### Item " + itemCount + "#####\n";
      for (int k = 0; k < names.length; ++k)
      {
        String name = names[k];
        FieldMetadata field = TextUtil.parseField(name);
        if (field != null) {
          rowLine += "\n" + padValue(name) + " : " + joinValues(propertybag.getValues(name, true));
        }

      }

    } else
    {
      if (columns == null)
      {
        columns = new Vector();

        for (int j = 0; j < names.length; ++j)
        {
          String name = names[j];
          FieldMetadata field = TextUtil.parseField(name);
          // Fields whose names do not parse, and fields in the rss namespace, are left out of the
          // columns.
          if (field == null) continue; if ((field.namespace != null) && (field.namespace.equals("rss"))) {
            continue;
          }
          columns.add(name);
          headerLine += padValue(field.name);
          rowLine += padValue(joinValues(propertybag.getValues(name, true)));
          ++columnCount;
        }

        // Nothing but rss fields: show every field.
        if (columnCount == 0)
        {
          for (int l = 0; l < names.length; ++l)
          {
            String name = names[l];
            // Names that do not parse give null metadata here; they are shown as they are.
            FieldMetadata field = TextUtil.parseField(name);
            columns.add(name);
            headerLine += padValue(field == null ? name : field.name);
            rowLine += padValue(joinValues(propertybag.getValues(name, true)));
            ++columnCount;
          }
        }
      }
      else
      {
        // Later items reuse the first item's columns, so a field the first item lacked is never
        // shown.
        for (int i = 0; i < columns.size(); ++i)
        {
          String name = (String)columns.elementAt(i);
          rowLine += padValue(joinValues(propertybag.getValues(name, true)));
        }
      }
    }
  }

  @Override
  public void write(RequestContext requestcontext, PropertyBag propertybag)
    throws ScriptException
  {
    columnCount = 0;
    itemCount += 1;
    headerLine = "";
    rowLine = "";

    collectItem(propertybag);

    // The header row is written only with the first item; in list mode headerLine stays empty, so
    // a blank line comes first.
    if (itemCount == 1) {
      output.append(headerLine + "\n");
    }

    output.append(rowLine + "\n");
    flushOutput(requestcontext);
  }

  private void flushOutput(RequestContext requestcontext)
    throws ScriptException
  {
    try
    {
      byte[] bytes = TextEncoding.encode(output.toString());

      if (requestcontext.out != null) {
        requestcontext.out.write(bytes);
        requestcontext.out.flush();
      }

      // The buffer is cleared after a successful write, and also when there is no output stream,
      // so nothing is sent twice.
      output = new StringBuffer();
    }
    catch (Exception exception)
    {
      throw new ScriptException("rsb:console_repsonse", "Unable to write to the console." +
        "The write failed because of the following error." + ExceptionUtil.describe(exception));
    }
  }

  private String joinValues(Vector vector)
  {
    String s = "";
    if (vector != null)
    {
      // A single value is returned as is; several values are each passed to TextUtil.escape with
      // ',' and '/' and then joined by commas.
      if (vector.size() == 1) {
        s = (String)vector.elementAt(0);
      } else {
        for (int i = 0; i < vector.size(); i++) {
          if (i != 0)
            s = s + ',';

          s = s + TextUtil.escape((String)vector.elementAt(i), new char[] { ',' }, '/');

        }

      }

    }

    return s;
  }

  private String padValue(String s)
  {
    // With width 20, a 25-character value becomes its first 14 characters plus " ..." (18
    // characters) and is then padded to 20, with spaces on the right in list mode and on the left
    // in table mode.
    if (s.length() > width - 1) {
      s = s.substring(0, width - 6) + " ...";
    }
    while (width - s.length() > 0)
      if (rightAlign == 0)
        s = s + " ";
      else
        s = " " + s;

    return s;
  }

  @Override
  public void configure(RequestContext requestcontext)
    throws ScriptException
  {
    if (requestcontext.options.tableFormat)
      rightAlign = 1;

    String s = requestcontext.options.columnWidth;
    if (s != null)
    {
      // A width parsed as 0 keeps the current width, and any width below 10 is raised to 10, which
      // keeps width - 6 in padValue positive.
      int i = TextUtil.toInt(s);
      if (i != 0)
        width = i;

      if (width < 10) {
        width = 10;
      }
    }
  }
}
