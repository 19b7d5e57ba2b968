package BrataVan;

/**
 * A value whose copies are made by clone().
 */
public class CloneableValue implements Cloneable {
}
