package BrataVan;

public class ConnectionWrapperFactory extends ConnectionBase {
  public ConnectionWrapperFactory() throws ScriptException{}

  public static ConnectionWrapper createWrapper(RequestContext requestContext)
  {
    return new RequestConnectionWrapper(requestContext);
  }

  public ConnectionWrapperFactory(String s, String s1, License license, int i) 
	  throws ScriptException{
    super(s,s1,license,i);
  }

  public static String resolveName(String s)
  {
    // Always returns null, whatever name is passed in.
    return null;
  }

}
