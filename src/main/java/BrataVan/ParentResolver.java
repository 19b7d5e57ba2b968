package BrataVan;

import java.util.ArrayList;

/**
 * Finds the parents a query on a table must be fanned out over, from the conditions of its WHERE
 * and the connection settings.
 */
public abstract class ParentResolver {
    protected final ConnectionSettings settings;
    protected final ProviderContext connection;
    protected Criteria criteria = new Criteria();
    protected boolean customParents;

    public ParentResolver(ConnectionSettings settings, ProviderContext connection) {
        this.settings = settings;
        this.connection = connection;
    }

    public ArrayList<ParentReference> resolveParents(SelectStatement cmd, String startTable, String startAlias, String resourceName, String resourceAlias) throws ProviderException {
        // Criteria are rebuilt on each call, so conditions from an earlier query never carry over.
        criteria = new Criteria();
        criteria.collect(cmd.getQueryBlock().getCondition());
        return getParents(resourceName);
    }

    public abstract ArrayList<ParentReference> getParents(String resourceName) throws ProviderException;
}
