package BrataVan;

/**
 * The values bound to a statement's parameters, in marker order.
 */
public class ParamValues extends ParameterList<ParamValue> {
}
