package BrataVan;

/**
 * What a source query is configured with: the session, the table, the request builder and the
 * paging state shared by its pages.
 */
public interface SourceConfig {
    SessionBase getSession();

    TableInfo getTable();

    QueryBuilderBase getQueryBuilder();

    /**
     * One Pager is shared by every page of the source query.
     */
    Pager getPager();
}
