/*
 * Constructors only forward to ConnectionBase. createWrapper wraps a RequestContext in a
 * RequestConnectionWrapper, and resolveName returns null for every name.
 */
package BrataVan;

public class ConnectionWrapperFactory extends ConnectionBase {
  public ConnectionWrapperFactory() throws ScriptException{}

  public static ConnectionWrapper createWrapper(RequestContext requestContext)
  {
    return new RequestConnectionWrapper(requestContext);
  }

  public ConnectionWrapperFactory(String name, String connectionString, License license, int mode) 
	  throws ScriptException{
    super(name,connectionString,license,mode);
  }

  public static String resolveName(String name)
  {
    return null;
  }

}
