package BrataVan;

/**
 * The connection runtime as the statement loaders use it; see SessionBase.
 */
public class Session extends SessionBase {
    public Session(ConnectionSettings settings) {
        super(settings);
    }
}
