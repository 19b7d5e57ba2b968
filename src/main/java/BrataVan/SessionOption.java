/*
 * Names one connection option as a constant whose name is both the key of the setting it is read
 * from and its string form. The public constants cover the options known here, and the protected
 * constructor lets subclasses declare more.
 */
package BrataVan;

/**
 * A connection option, read from the setting of the same name.
 */
public class SessionOption {
    public static final SessionOption SourceResolvesFunctions = new SessionOption("SourceResolvesFunctions");
    public static final SessionOption SupportsMultipleCatalogs = new SessionOption("SupportsMultipleCatalogs");
    public static final SessionOption SupportsMultipleSchemas = new SessionOption("SupportsMultipleSchemas");
    public static final SessionOption SupportsOnlyCatalogOrSchema = new SessionOption("SupportsOnlyCatalogOrSchema");
    public static final SessionOption BatchOperationMode = new SessionOption("BatchOperationMode");
    public static final SessionOption NormalizationOptions = new SessionOption("NormalizationOptions");
    public static final SessionOption SupportInsertSelect = new SessionOption("SupportInsertSelect");
    public static final SessionOption ValidateInsertColumns = new SessionOption("ValidateInsertColumns");
    public static final SessionOption InsertMode = new SessionOption("InsertMode");

    private final String name;

    /**
     * Protected, so only this class, its subclasses and its package create options; the name is
     * stored as given, with no null check.
     */
    protected SessionOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
