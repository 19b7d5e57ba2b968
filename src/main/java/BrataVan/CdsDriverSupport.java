/*
 * Supports the CDS driver. After the base class loads columns, it replaces the options with fresh
 * ones from createOptions and turns on cdsMode. isCdsDriver matches non-empty driver names that
 * contain "CDS" in any case.
 */
package BrataVan;

public class CdsDriverSupport extends DriverSupport {

  public CdsDriverSupport(TableDefinition table) {
    super(table);
  }
  
	@Override
  public String getDriverName()
	{
	  return "CDS";
	}

	@Override
	protected void loadColumns(boolean lookupStaticColumns) throws Exception {
		super.loadColumns(lookupStaticColumns);
		configureCds();
	}
	
	static public boolean isCdsDriver(String driverName)
  {
      return (!ConfigUtil.isEmpty(driverName) &&
            (ConfigUtil.containsIgnoreCase(driverName, "CDS") ||
             ConfigUtil.containsIgnoreCase(driverName, "cdata.jdbc.cds.CDSDriver")));
  }

	private void configureCds() {
		options = createOptions();
		options.cdsMode = true;
	}
}
