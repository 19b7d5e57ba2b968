package BrataVan;

/**
 * The Tasks filter fields under the name the parent resolver uses; see TaskQueryBuilder.
 */
public class TaskColumns extends TaskQueryBuilder {
}
