/*
 * Implements a JDBC Driver that recognizes URLs by fixed prefixes, optionally preceded by a
 * registered product name, and turns them into a configured connection. connect strips the prefix
 * and normalizes and validates property names from both the caller's Properties and the connection
 * string in the URL. It merges them into three tables and hands them, in that order, to
 * ConfigManager, the connection and its initializer. getPropertyInfo describes the supported
 * properties for tools, either from a product's registered definitions or from a fixed list whose
 * values come from the URL first, then the caller's Properties, then built-in defaults. The static
 * runtimeKey is shared by every instance and read on each connect call.
 */
package BrataVan;

import cdata.jdbc.asana.AsanaConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Holds no instance fields: both fields are static and every table is built inside each call, so
 * one driver object can serve many connect and getPropertyInfo calls. validatePropertyName, called
 * in connect, is inherited rather than defined here.
 */
public class AsanaDriver extends BaseDriver implements Driver
{
  /**
   * Refers to the same array object as ProviderRegistry.productNames, read once at class
   * initialization; element changes in that array are seen here, but a later reassignment of the
   * registry field is not. Every prefix loop in this class starts at index 1, so the element at
   * index 0 never acts as a URL prefix.
   */
  private static final String[] productNames = ProviderRegistry.productNames;
  
  /**
   * Public and static, so any code can set it and the value applies to every driver instance.
   * connect copies it into the rtk entry only when the connection has no rtk or an empty one, so
   * an explicit rtk from the caller or the URL takes precedence.
   */
  public static String runtimeKey = null;
  
  /**
   * Runs only the implicit no-argument BaseDriver constructor; every table used later is built
   * inside each call rather than here.
   */
  public AsanaDriver() throws SQLException
  {
  }

  /**
   * Decides acceptance purely from prefixes, compared on a lowercased copy so the letter case of
   * the URL does not matter. connect calls this first and returns null for any URL rejected here,
   * which is the JDBC convention for a URL meant for another driver.
   */
  @Override
  public boolean acceptsURL(String url) throws SQLException
  {
    // Read on every call rather than cached, so a change in the setting affects the next URL
    // checked. Boolean.parseBoolean gives true only for "true" in any letter case; the second
    // argument is passed as the default, and while the result is false the short prefix stays
    // accepted.
    boolean useCdataPrefixOnly = Boolean.parseBoolean(ConfigUtil.getSetting("cdata.jdbc.useCDataPrefixOnly", "false"));
    // A null or empty URL is rejected here, which also lets connect call toLowerCase on url later
    // without its own null check.
    if (url != null && !url.isEmpty()) {
      String lcURL = url.toLowerCase();
      // The longer prefix is accepted whatever the setting says.
      if (lcURL.startsWith("jdbc:cdata:asana:")) return true;
      // The short prefix is accepted only while the setting is off.
      if (!useCdataPrefixOnly && lcURL.startsWith("jdbc:asana:")) return true;
      // Product-qualified forms are a name, a colon, then either prefix; for a name p at index 1,
      // "p:" followed by either prefix matches. Because the URL was lowercased, a name containing
      // uppercase letters cannot match. The short form is accepted in this loop regardless of the
      // setting.
      for (int i = 1; i < productNames.length; i++) {
        if (lcURL.startsWith(productNames[i] + ":" + "jdbc:cdata:asana:")) return true;
        if (lcURL.startsWith(productNames[i] + ":" + "jdbc:asana:")) return true;
      }
    }
    // Reached for null, empty and unmatched URLs alike.
    return false;
  }

  
  /**
   * Returns a new list on each call, so callers may change it freely. connect calls it once and
   * uses the result both to widen the validation set and to copy each advanced value without a
   * default, so an advanced property reaches the settings only when supplied. Every entry is
   * already lowercase with no spaces or underscores, matching the normalized keys without further
   * change.
   */
  private static ArrayList<String> getAdvancedPropertyNames() {
    ArrayList<String> names = new ArrayList();
    names.add("allownormalizebitasbool");
    names.add("allowreadonlycolumnsinupdate");
    names.add("appendzerosuffixtodecimal");
    names.add("booleanasbit");
    names.add("booleancolumnsize");
    names.add("cachecommandtimeout");
    names.add("cachedbhaspoolingenabled");
    names.add("cacheoptions");
    names.add("cacheschema");
    names.add("cachestatusconnection");
    names.add("cachestatusprovider");
    names.add("cachetransactionsize");
    names.add("charset");
    names.add("checkpromptmode");
    names.add("class");
    names.add("clientculture");
    names.add("connecttimeout");
    names.add("contentbidiformatstr");
    names.add("convertdatetimetogmt");
    names.add("culture");
    names.add("customizeddefaultcatalogname");
    names.add("customizeddefaultschemaname");
    names.add("customizedlog");
    names.add("database");
    names.add("datestringformat");
    names.add("datetimestringformat");
    names.add("dbtable");
    names.add("decimalroundingmode");
    names.add("defaultbinarysize");
    names.add("defaultcolumnsize");
    names.add("defaultdecimalprecision");
    names.add("defaultdecimalscale");
    names.add("defaultlongvarcharcolumnsize");
    names.add("defaulttimestampscale");
    names.add("disabletelemetry");
    names.add("driver");
    names.add("driverconfigonly");
    names.add("emptydatevalue");
    names.add("enabledscripttypes");
    names.add("enableexecspschemaonlyquery");
    names.add("enableloosecriteriaevaluation");
    names.add("enablemultipesyncs");
    names.add("enablepowerbicriteriamodifier");
    names.add("encalgo");
    names.add("enciv");
    names.add("enckey");
    names.add("enckeylen");
    names.add("excludeembeddedschemas");
    names.add("executestoredprocforschema");
    names.add("fetchsize");
    names.add("hideconnectionstringinlog");
    names.add("hidecustomerdatainexceptions");
    names.add("hideproperties");
    names.add("httpversion");
    names.add("identifierquotestring");
    names.add("ignoretypeerrors");
    names.add("ignoretypes");
    names.add("includespresultcolumns");
    names.add("includesynonyms");
    names.add("invariantdecimalstring");
    names.add("jar");
    names.add("javatruststorepassword");
    names.add("javatruststorepath");
    names.add("javatruststoreprovider");
    names.add("javatruststoretype");
    names.add("jdbcdriverclassname");
    names.add("jdbcurl");
    names.add("logprefix");
    names.add("maxbinarysize");
    names.add("maxkeycolumnsize");
    names.add("maxprecision");
    names.add("maxthreads");
    names.add("metadatabidiformatstr");
    names.add("metadatasources");
    names.add("minimumdatetime");
    names.add("oauthencryptkey");
    names.add("oauthgranttype");
    names.add("oauthrefreshcontext");
    names.add("odadriverclass");
    names.add("odajndiname");
    names.add("odapassword");
    names.add("odapropertyconfigid");
    names.add("odaurl");
    names.add("odauser");
    names.add("oemkey");
    names.add("password");
    names.add("platformsslvalidatormode");
    names.add("pli");
    names.add("preferreddateformats");
    names.add("preferredtimeformats");
    names.add("preloaddatalocation");
    names.add("prompt");
    names.add("providerpermissions");
    names.add("pwd");
    names.add("query");
    names.add("querycache");
    names.add("queryenginemode");
    names.add("refreshmetadataonschemadiscovery");
    names.add("remarksreporting");
    names.add("replaceinvaliddateswithnull");
    names.add("replaceinvalidvalueswithnull");
    names.add("replicateignoredeletederrors");
    names.add("replicateinterval");
    names.add("replicatestartdate");
    names.add("reportmetadataexceptions");
    names.add("returncatalog");
    names.add("returnschema");
    names.add("returnviewsastables");
    names.add("schemacacheduration");
    names.add("selectmethod");
    // Key normalization in connect removes spaces and underscores but keeps dots, so a caller key
    // such as "Serialization.Format" normalizes to exactly this entry.
    names.add("serialization.format");
    names.add("setbigstringtryclob");
    names.add("sqldbmsname");
    names.add("sslcert");
    names.add("supportaccesslinkedmode");
    names.add("supportenhancedsql");
    names.add("supportnativedatatype");
    names.add("supportscatalogsintabledefinitions");
    names.add("supportsschemasintabledefinitions");
    names.add("testpooledconnection");
    names.add("throwskeynotfound");
    names.add("timestringformat");
    names.add("tokenstorecontext");
    names.add("transactionasbatch");
    names.add("uid");
    names.add("url");
    names.add("usecacheinaccesslinkedmode");
    names.add("usecolumnlabelascolumnname");
    names.add("useinternalsecurityapi");
    names.add("useplatformsslvalidator");
    names.add("user");
    names.add("useragent");
    names.add("userid");
    names.add("username");
    names.add("userviewsschemaname");
    names.add("validatestoredprocedureparameters");
    names.add("webservertimeout");
    // The list is returned without sorting; order does not matter to connect, which only adds the
    // names to a set and copies them one by one.
    return names;
  }

  /**
   * Builds a connection in four stages: pick out the connection string after the prefix and note
   * any product name; gather the caller's Properties unless ConfigManager already knows that
   * string; parse the string itself; then create settings, connection and initializer. URL values
   * are written after the Properties, so for the same normalized name the URL value replaces the
   * caller's in connectionProperties and finalConnectionProperties, while configProperties keeps
   * only what the caller passed.
   */
  @Override
  public Connection connect(String url, Properties connectProperties) throws SQLException
  {
    // Rejection returns null rather than throwing, as the Driver contract asks for URLs meant for
    // another driver; acceptsURL also guarantees url is non-null from here on.
    if (!acceptsURL(url)) {
      return null;
    }
    
    // Used only for name validation: the basic names below plus every advanced name added just
    // after. Entries are in the normalized form produced later, lowercase with spaces and
    // underscores removed.
    final HashSet<String> knownProperties = new HashSet();
    knownProperties.add("authscheme");
    knownProperties.add("autocache");
    knownProperties.add("batchsize");
    knownProperties.add("browsableschemas");
    knownProperties.add("cacheconnection");
    knownProperties.add("cachedriver");
    knownProperties.add("cachelocation");
    knownProperties.add("cachemetadata");
    knownProperties.add("cachetolerance");
    knownProperties.add("callbackurl");
    knownProperties.add("connectionlifetime");
    knownProperties.add("connectonopen");
    knownProperties.add("firewallpassword");
    knownProperties.add("firewallport");
    knownProperties.add("firewallserver");
    knownProperties.add("firewalltype");
    knownProperties.add("firewalluser");
    knownProperties.add("includecustomfields");
    knownProperties.add("initiateoauth");
    knownProperties.add("location");
    knownProperties.add("logfile");
    knownProperties.add("logmodules");
    knownProperties.add("maxlogfilecount");
    knownProperties.add("maxlogfilesize");
    knownProperties.add("maxrows");
    knownProperties.add("oauthaccesstoken");
    knownProperties.add("oauthclientid");
    knownProperties.add("oauthclientsecret");
    knownProperties.add("oauthexpiresin");
    knownProperties.add("oauthrefreshtoken");
    knownProperties.add("oauthsettingslocation");
    knownProperties.add("oauthtokentimestamp");
    knownProperties.add("oauthverifier");
    knownProperties.add("offline");
    knownProperties.add("other");
    knownProperties.add("pkceverifier");
    knownProperties.add("poolidletimeout");
    knownProperties.add("poolmaxsize");
    knownProperties.add("poolminsize");
    knownProperties.add("poolwaittime");
    knownProperties.add("projectid");
    knownProperties.add("proxyauthscheme");
    knownProperties.add("proxyautodetect");
    knownProperties.add("proxyexceptions");
    knownProperties.add("proxypassword");
    knownProperties.add("proxyport");
    knownProperties.add("proxyserver");
    knownProperties.add("proxyssltype");
    knownProperties.add("proxyuser");
    knownProperties.add("pseudocolumns");
    knownProperties.add("readonly");
    knownProperties.add("rtk");
    knownProperties.add("scope");
    knownProperties.add("sslservercert");
    knownProperties.add("tables");
    knownProperties.add("timeout");
    knownProperties.add("useconnectionpooling");
    knownProperties.add("userdefinedviews");
    knownProperties.add("usetypeaheadsearch");
    knownProperties.add("verbosity");
    knownProperties.add("views");
    knownProperties.add("workspaceid");

    // Fetched once and reused below to copy advanced values, so the validation set and the copied
    // names come from the same list.
    ArrayList<String> knownAdvanced = getAdvancedPropertyNames();
    // A HashSet ignores a name that is already present, so overlaps between the two lists do no
    // harm.
    for (String s : knownAdvanced) {
      knownProperties.add(s);
    }
    
    // Stays null unless the URL starts with a product name; it later decides whether caller
    // properties are copied in full or filtered through the definitions.
    PropertyDefinitions registeredProduct = null;
    
    // Stays empty when the URL is exactly a bare prefix, because the branches below require
    // something after it. A URL equal to the short prefix, for example, falls into the product
    // loop, matches nothing there and continues with an empty string.
    String productConnectionString = "";
    boolean configOnly = false;
    // The config form is tested first because it also starts with the longer prefix; with the
    // order swapped, "config:" would stay at the front of the connection string and configOnly
    // would never be set. Tests use a lowercased copy, but substring cuts the original url at the
    // same length, so the body keeps its case: the short prefix in capitals followed by
    // ProjectId=123 yields ProjectId=123.
    if (url.toLowerCase().startsWith("jdbc:cdata:asana:config:")) {
      productConnectionString = url.substring("jdbc:cdata:asana:config:".length());
      // Makes connect force the driverconfigonly entry to "true" after both sources have been
      // merged.
      configOnly = true;
    } else if ((url.toLowerCase().startsWith("jdbc:cdata:asana:")) && (url.length() > "jdbc:cdata:asana:".length())) {
      productConnectionString = url.substring("jdbc:cdata:asana:".length());
    } else if ((url.toLowerCase().startsWith("jdbc:asana:")) && (url.length() > "jdbc:asana:".length())) {
      productConnectionString = url.substring("jdbc:asana:".length());
    } else {
      // Only product-qualified forms remain here: the URL starts with neither bare prefix, or
      // consists of nothing but one.
      String lcURL = url.toLowerCase();
      
      for (int i = 1; i < productNames.length; i++) {
        // Both keys are rebuilt on each pass with identical values. For each name the short form
        // is tested before the long one, and the break makes the first matching name win.
        String productKey = "jdbc:" + "asana" + ":";
        String productKeyAlt = "jdbc:cdata:" + "asana" + ":";
        if (lcURL.startsWith(productNames[i] + ":" + productKey)) {
          productConnectionString = url.substring((productNames[i] + ":" + productKey).length());
          // A matching name also selects that product's property definitions for later use. If the
          // registry returns null for it, the code below falls back to the generic definitions, as
          // if no product had matched.
          registeredProduct = ProviderRegistry.getDefinitions(productNames[i]);
          break;
        }
        if (lcURL.startsWith(productNames[i] + ":" + productKeyAlt)) {
          productConnectionString = url.substring((productNames[i] + ":" + productKeyAlt).length());
          registeredProduct = ProviderRegistry.getDefinitions(productNames[i]);
          break;
        }
      }
    }
    // A "novalidation:" marker directly after the prefix, in exactly this lowercase form, turns
    // off name checks for both Properties and URL keys and is then removed. For example,
    // novalidation:Foo=1 leaves Foo=1 with validation off; after the config form it also works,
    // since that prefix has already been stripped.
    boolean validateProperties = true;
    if (productConnectionString.startsWith("novalidation:")) {
      validateProperties = false;
      productConnectionString = productConnectionString.substring("novalidation:".length());
    }
    // Keeps the caller's values under normalized keys; this table is what the initializer receives
    // at the end.
    Properties configProperties = new Properties();
    // Feeds the settings object: strings, plus input streams kept as objects by putValue and
    // copyProperty despite the declared String type.
    Hashtable<String, String> connectionProperties = new Hashtable();
    // Records raw values from both sources under normalized keys with no defaults added. Hashtable
    // rejects null keys and values, so every entry put into any of these three tables must be
    // non-null.
    Hashtable<String, Object> finalConnectionProperties = new Hashtable();

    // When ConfigManager already has an entry for this connection string, the caller's Properties
    // are skipped entirely: configProperties stays empty and no definition defaults are applied.
    // On the other path connectProperties must be non-null, since its key set is read directly.
    if (ConfigManager.getInstance().lookup(productConnectionString) == null) {
      for (Iterator<Object> itr = connectProperties.keySet().iterator(); itr.hasNext();) {
        // Keys are cast to String; a non-String key throws ClassCastException here, outside the
        // try block, so toSQLException never sees it.
        String key = (String)itr.next();
        // Spaces are removed and the key lowercased first; underscores are then removed unless the
        // key starts with _persist_. "Cache_Location" becomes "cachelocation", while
        // "_PERSIST_Foo_Bar" becomes "_persist_foo_bar" and skips validation.
        String lowerKey = key.replace(" ", "").toLowerCase();
        if (!lowerKey.startsWith("_persist_")) {
          lowerKey = lowerKey.replace("_", "");
          // Validation covers only non-persist keys and only when the marker was absent; what
          // happens to an unknown name is decided by the inherited validatePropertyName.
          if (validateProperties) {
            validatePropertyName(knownProperties, lowerKey.toLowerCase());
          }
        }
        // The original value object is kept, so a stream reaches both tables unchanged. Two caller
        // keys that normalize alike, such as "CacheLocation" and "Cache Location", overwrite each
        // other in whatever order the key-set iteration yields.
        configProperties.put(lowerKey, connectProperties.get(key));
        finalConnectionProperties.put(lowerKey, connectProperties.get(key));
        // With a product name in the URL, every caller value goes straight into
        // connectionProperties whether or not the definitions know it. Without one,
        // connectionProperties gets only what the definition and advanced-name loops below copy.
        if (registeredProduct != null) {
          putValue(connectionProperties, lowerKey, configProperties.get(lowerKey));
        }
      }
      
      // With the generic "jdbc" definitions only the included entries are copied
      boolean productSpecific = true;
      // productSpecific records the fallback so the filter in the loop below can tell generic
      // definitions from product ones.
      if (registeredProduct == null) {
        registeredProduct = ProviderRegistry.getDefinitions("jdbc");
        productSpecific = false;
      }
      // Reached only when even the generic definitions are missing; this throw is outside the try
      // block, so this SQLException reaches the caller as is.
      if (registeredProduct == null) {
        throw new SQLException("No property definitions found for product: " + "jdbc");
      }
      // Walks the definitions as a cursor with next(). Field 0 is the property name and field 3
      // its default, the same fields buildPropertyInfo reports as name and value. For names the
      // caller already supplied, the copy rewrites the putValue entry with the same value, so
      // defaults only fill gaps.
      while (registeredProduct.next()) {
        if (productSpecific || registeredProduct.isIncluded()) {
          copyProperty(connectionProperties, registeredProduct.getField(0), configProperties, registeredProduct.getField(0).toLowerCase(), registeredProduct.getField(3));
        }
      }
      // A null default means each advanced name appears in connectionProperties only when the
      // caller supplied it.
      for (String s : knownAdvanced) {
        copyProperty(connectionProperties, s, configProperties, s.toLowerCase(), null);
      }
    }
    
    // Everything from here on sits inside one try, so any exception, checked or unchecked, leaves
    // through DriverUtils.toSQLException.
    try
    {
      // The prepared form replaces the local variable, so it is also the string passed to
      // createSettings; the ConfigManager lookup above used the string as it was before
      // preparation.
      productConnectionString = DriverUtils.prepareConnectionString(productConnectionString);
      // Parsed keys arrive as written in the URL; the normalization below makes them comparable
      // with the Properties keys.
      Hashtable<String, String> p = ConnectionStringParser.parse(productConnectionString);
      
      for (Enumeration e = p.keys(); e.hasMoreElements();) {
        String key = (String)e.nextElement();
        // Values are trimmed but otherwise kept as text: " 123 " becomes "123". get never returns
        // null for a key taken from the table's own enumeration.
        String value = p.get(key).trim();
        // Same normalization as for Properties keys, so "Project Id" in the URL and "project_id"
        // in Properties both land on "projectid", and the URL value replaces the caller's.
        String lowerKey = key.replace(" ", "").toLowerCase();
        if (!lowerKey.startsWith("_persist_")) {
          lowerKey = lowerKey.replace("_", "");
          if (validateProperties) {
            validatePropertyName(knownProperties, lowerKey.toLowerCase());
          }
        }
        // Unlike the Properties loop, URL values enter connectionProperties whether or not a
        // product matched, and configProperties is not updated, so the initializer sees only
        // caller values.
        connectionProperties.put(lowerKey, value);
        finalConnectionProperties.put(lowerKey, value);
      }
      // Tests both absence and an empty value, so "RTK=" in the URL still takes runtimeKey.
      // toString is used because the table may also hold non-String objects.
      if ((runtimeKey != null) && ((connectionProperties.get("rtk") == null) || connectionProperties.get("rtk").toString().isEmpty())) {
        connectionProperties.put("rtk", runtimeKey);
      }
      // Set after both sources, so a config-form URL is not undone by a driverconfigonly value
      // that the caller or the URL supplied.
      if (configOnly) {
        connectionProperties.put("DriverConfigOnly".toLowerCase(), "true");
      }
      // The label, prepared string, string table and raw table are passed in that order. The
      // result is cast to ConnectionSettings; any other type throws ClassCastException, which the
      // catch converts like every other failure.
      ConnectionSettings connSettings = (ConnectionSettings)ConfigManager.getInstance().createSettings("JDBC Driver", productConnectionString, connectionProperties, finalConnectionProperties);
      // The connection is built from the settings alone; the driver and configProperties reach it
      // only through the initializer.
      AsanaConnection conn = new AsanaConnection(connSettings);
      // initialize runs before setUrl and before the connection is returned, so callers never
      // receive a connection that skipped it; if either step throws, the connection is not
      // returned.
      ConnectionInitializer connInit = (ConnectionInitializer)DriverUtils.getInitializer(conn);
      connInit.initialize(this, configProperties);
      // Records the original url, with its prefix, product name and case intact, rather than the
      // prepared connection string.
      connInit.setUrl(url);
      return conn;
    } catch (Exception ex) {
      // Whatever toSQLException returns for the failure is what the caller receives.
      throw DriverUtils.toSQLException(ex);
    }
  }

  @Override
  public int getMajorVersion() {
    // Reported as the driver's major version, alongside minor version 0 below.
    return 26;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  /**
   * Describes the supported properties for tools that build connection forms. A product-qualified
   * URL returns that product's registered definitions and ignores connectProperties. Otherwise
   * each property in the fixed list below takes its value from the URL string if present there,
   * else from connectProperties under its lowercase key, else from a built-in default.
   */
  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties connectProperties) throws SQLException
  {
    // A null Properties is replaced locally, so the getProperty lookups below need no null checks;
    // the caller's reference is untouched.
    if (connectProperties == null) {
      connectProperties = new Properties();
    }
    
    // The longer prefix is tested first in the branch below, then this shorter one.
    String productKey = "jdbc:asana:";
    String productKeyAlt = "jdbc:cdata:asana:";
    String productConnectionString = "";
    // substring cuts the original url, so the body keeps its case; a URL equal to a bare prefix
    // leaves the string empty and moves on to the product loop.
    if ((url.toLowerCase().startsWith(productKeyAlt)) && (url.length() > productKeyAlt.length())) {
      productConnectionString = url.substring(productKeyAlt.length());
    } else if ((url.toLowerCase().startsWith(productKey)) && (url.length() > productKey.length())) {
      productConnectionString = url.substring(productKey.length());
    } else {
      String lcURL = url.toLowerCase();
      
      // Same product loop as in connect, index 0 skipped, but a match returns at once with info
      // built by buildPropertyInfo from that product's definitions.
      for (int i = 1; i < productNames.length; i++) {
        if (lcURL.startsWith(productNames[i] + ":" + productKey)) {
          return buildPropertyInfo(ProviderRegistry.getDefinitions(productNames[i])); }
        if (lcURL.startsWith(productNames[i] + ":" + productKeyAlt)) {
          return buildPropertyInfo(ProviderRegistry.getDefinitions(productNames[i]));
        }
      }
    }
    // Starts empty, so when no parse happens every block below takes its value from
    // connectProperties or its default.
    Hashtable<String, String> p = new Hashtable();
    if ((url != null) && ((url.startsWith(productKey)) || (url.startsWith(productKeyAlt)))) {
      try {
        p = ConnectionStringParser.parse(DriverUtils.prepareConnectionString(productConnectionString));
      } catch (Exception ex) {
        throw DriverUtils.toSQLException(ex);
      }
    }
    
    // Each placeholder keeps the URL's own spelling of the key and its trimmed value, with
    // required false and no description or choices until a matching block below fills them in; URL
    // keys that match no block are never reported.
    Hashtable<String, ConnectionProperty> existingCPDefs = new Hashtable();
    for (Enumeration e = p.keys(); e.hasMoreElements();) {
      String key = (String)e.nextElement();
      String value = p.get(key).trim();
      // Keys are stored with spaces removed and lowercased, as the lookups below use them.
      existingCPDefs.put(key.replace(" ", "").toLowerCase(), new ConnectionProperty(key, value, false, null, null));
    }
    
    // Properties are reported in the order the blocks below add them.
    List<ConnectionProperty> theProps = new ArrayList();
    
    // These five variables are reassigned in every block and then either copied into a new
    // ConnectionProperty or onto an existing one; each block sets all five, so no value carries
    // over from the block before.
    String p_name = "";String p_defaultValue = "";String p_description = "";
    String[] p_choices = null;
    boolean p_required = false;
    
    // Each block follows this pattern: the default comes from connectProperties under the
    // lowercase key, falling back to the literal. If the URL supplied the property, its value is
    // kept and only name, description, required flag and choices are overwritten; otherwise a new
    // entry carries the default.
    p_name = "AuthScheme";
    // Properties lookups are case-sensitive, so only the key "authscheme" counts; a key
    // "AuthScheme" in connectProperties is not seen and OAuth is reported. getProperty also
    // returns the fallback when the stored value is not a String.
    p_defaultValue = connectProperties.getProperty("authscheme", "OAuth").toString();
    p_description = "The type of authentication to use when connecting to Asana.";
    // Splitting on commas yields two elements here, so the choices array survives the one-element
    // test below.
    p_choices = "OAuth,OAuthPKCE".split(",");
    // One of the required entries; the flag is set whether the value came from the URL or from a
    // default.
    p_required = true;
    ConnectionProperty propertyAuthScheme = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyAuthScheme = existingCPDefs.get(p_name.toLowerCase());
      propertyAuthScheme.description = p_description;
      // Overwriting the name replaces the URL's spelling, such as "authscheme", with the canonical
      // "AuthScheme" in the report.
      propertyAuthScheme.name = p_name;
      propertyAuthScheme.required = p_required;
      // The same choices rule runs on both branches, so every reported property has either a list
      // of two or more entries or null.
      propertyAuthScheme.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      // The new entry's value is the default computed above; description, required flag and
      // choices come from this block.
      propertyAuthScheme = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyAuthScheme);
    
    p_name = "ProjectId";
    // Defaults to an empty string, so a property absent from both sources is reported with value
    // "" rather than null.
    p_defaultValue = connectProperties.getProperty("projectid", "").toString();
    p_description = "The globally unique identifier (gid) associated with your Asana Project.";
    // An empty string split on commas yields one empty element, so the length test turns these
    // choices into null.
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyProjectId = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProjectId = existingCPDefs.get(p_name.toLowerCase());
      propertyProjectId.description = p_description;
      propertyProjectId.name = p_name;
      propertyProjectId.required = p_required;
      propertyProjectId.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProjectId = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProjectId);
    
    // Optional with an empty default; if the URL supplies it, the trimmed URL value is reported.
    p_name = "WorkspaceId";
    p_defaultValue = connectProperties.getProperty("workspaceid", "").toString();
    p_description = "The globally unique identifier (gid) associated with your Asana Workspace.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyWorkspaceId = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyWorkspaceId = existingCPDefs.get(p_name.toLowerCase());
      propertyWorkspaceId.description = p_description;
      propertyWorkspaceId.name = p_name;
      propertyWorkspaceId.required = p_required;
      propertyWorkspaceId.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyWorkspaceId = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyWorkspaceId);
    
    p_name = "IncludeCustomFields";
    // The default literal is lowercase "false" while several later blocks use "False"; each is
    // reported exactly as written, since nothing here parses it as a boolean.
    p_defaultValue = connectProperties.getProperty("includecustomfields", "false").toString();
    p_description = "Custom fields may be added to the Tasks, SubTasks, and PortfolioItems tables.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyIncludeCustomFields = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyIncludeCustomFields = existingCPDefs.get(p_name.toLowerCase());
      propertyIncludeCustomFields.description = p_description;
      propertyIncludeCustomFields.name = p_name;
      propertyIncludeCustomFields.required = p_required;
      propertyIncludeCustomFields.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyIncludeCustomFields = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyIncludeCustomFields);
    
    p_name = "InitiateOAuth";
    p_defaultValue = connectProperties.getProperty("initiateoauth", "OFF").toString();
    p_description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
    // Three entries survive the split, so tools get OFF, REFRESH and GETANDREFRESH as choices;
    // nothing here restricts the reported value to them, and a URL value outside the list is still
    // reported.
    p_choices = "OFF,REFRESH,GETANDREFRESH".split(",");
    p_required = false;
    ConnectionProperty propertyInitiateOAuth = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyInitiateOAuth = existingCPDefs.get(p_name.toLowerCase());
      propertyInitiateOAuth.description = p_description;
      propertyInitiateOAuth.name = p_name;
      propertyInitiateOAuth.required = p_required;
      propertyInitiateOAuth.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyInitiateOAuth = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyInitiateOAuth);
    
    p_name = "OAuthClientId";
    p_defaultValue = connectProperties.getProperty("oauthclientid", "").toString();
    p_description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
    p_choices = "".split(",");
    // Marked required with an empty default, so when no source supplies it the property is
    // reported as required with value "".
    p_required = true;
    ConnectionProperty propertyOAuthClientId = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthClientId = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthClientId.description = p_description;
      propertyOAuthClientId.name = p_name;
      propertyOAuthClientId.required = p_required;
      propertyOAuthClientId.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthClientId = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthClientId);
    
    p_name = "OAuthClientSecret";
    // Any value supplied in the URL or in connectProperties is echoed back verbatim in the
    // returned info.
    p_defaultValue = connectProperties.getProperty("oauthclientsecret", "").toString();
    p_description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
    p_choices = "".split(",");
    p_required = true;
    ConnectionProperty propertyOAuthClientSecret = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthClientSecret = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthClientSecret.description = p_description;
      propertyOAuthClientSecret.name = p_name;
      propertyOAuthClientSecret.required = p_required;
      propertyOAuthClientSecret.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthClientSecret = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthClientSecret);
    
    p_name = "OAuthAccessToken";
    p_defaultValue = connectProperties.getProperty("oauthaccesstoken", "").toString();
    p_description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
    p_choices = "".split(",");
    // The last required entry; every later block sets p_required to false.
    p_required = true;
    ConnectionProperty propertyOAuthAccessToken = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthAccessToken = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthAccessToken.description = p_description;
      propertyOAuthAccessToken.name = p_name;
      propertyOAuthAccessToken.required = p_required;
      propertyOAuthAccessToken.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthAccessToken = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthAccessToken);
    
    p_name = "OAuthSettingsLocation";
    // The default path contains a %-delimited placeholder and is returned as text; nothing in this
    // method expands it.
    p_defaultValue = connectProperties.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\Asana Data Provider\\OAuthSettings.txt").toString();
    p_description = "Specifies the location of the settings file where OAuth values are saved.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyOAuthSettingsLocation = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthSettingsLocation = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthSettingsLocation.description = p_description;
      propertyOAuthSettingsLocation.name = p_name;
      propertyOAuthSettingsLocation.required = p_required;
      propertyOAuthSettingsLocation.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthSettingsLocation = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthSettingsLocation);
    
    p_name = "CallbackURL";
    // The default address is reported as a plain string; this method opens nothing.
    p_defaultValue = connectProperties.getProperty("callbackurl", "http://localhost:33333").toString();
    p_description = "Identifies the URL users return to after authenticating to Asana via OAuth (Custom OAuth applications only).";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyCallbackURL = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyCallbackURL = existingCPDefs.get(p_name.toLowerCase());
      propertyCallbackURL.description = p_description;
      propertyCallbackURL.name = p_name;
      propertyCallbackURL.required = p_required;
      propertyCallbackURL.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyCallbackURL = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyCallbackURL);
    
    p_name = "Scope";
    // Empty default and no choices, so tools get a free-text field.
    p_defaultValue = connectProperties.getProperty("scope", "").toString();
    p_description = "Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyScope = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyScope = existingCPDefs.get(p_name.toLowerCase());
      propertyScope.description = p_description;
      propertyScope.name = p_name;
      propertyScope.required = p_required;
      propertyScope.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyScope = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyScope);
    
    p_name = "OAuthVerifier";
    // Reported on its own; this method does not check that the related settings named in its
    // description are present together with it.
    p_defaultValue = connectProperties.getProperty("oauthverifier", "").toString();
    p_description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyOAuthVerifier = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthVerifier = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthVerifier.description = p_description;
      propertyOAuthVerifier.name = p_name;
      propertyOAuthVerifier.required = p_required;
      propertyOAuthVerifier.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthVerifier = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthVerifier);
    
    p_name = "PKCEVerifier";
    // The lookup key "pkceverifier" matches the normalized URL key for "PKCEVerifier" or "PKCE
    // Verifier".
    p_defaultValue = connectProperties.getProperty("pkceverifier", "").toString();
    p_description = "The PKCE code verifier generated from executing the GetOAuthAuthorizationUrl stored procedure for PKCE authentication schemes.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyPKCEVerifier = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyPKCEVerifier = existingCPDefs.get(p_name.toLowerCase());
      propertyPKCEVerifier.description = p_description;
      propertyPKCEVerifier.name = p_name;
      propertyPKCEVerifier.required = p_required;
      propertyPKCEVerifier.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyPKCEVerifier = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyPKCEVerifier);
    
    p_name = "OAuthRefreshToken";
    // Empty default; a refresh token supplied in either source is returned as is.
    p_defaultValue = connectProperties.getProperty("oauthrefreshtoken", "").toString();
    p_description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyOAuthRefreshToken = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthRefreshToken = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthRefreshToken.description = p_description;
      propertyOAuthRefreshToken.name = p_name;
      propertyOAuthRefreshToken.required = p_required;
      propertyOAuthRefreshToken.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthRefreshToken = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthRefreshToken);
    
    p_name = "OAuthExpiresIn";
    // The value stays text here even though it stands for seconds.
    p_defaultValue = connectProperties.getProperty("oauthexpiresin", "").toString();
    p_description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyOAuthExpiresIn = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthExpiresIn = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthExpiresIn.description = p_description;
      propertyOAuthExpiresIn.name = p_name;
      propertyOAuthExpiresIn.required = p_required;
      propertyOAuthExpiresIn.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthExpiresIn = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthExpiresIn);
    
    p_name = "OAuthTokenTimestamp";
    // Reported as text; no timestamp parsing happens in this method.
    p_defaultValue = connectProperties.getProperty("oauthtokentimestamp", "").toString();
    p_description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyOAuthTokenTimestamp = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOAuthTokenTimestamp = existingCPDefs.get(p_name.toLowerCase());
      propertyOAuthTokenTimestamp.description = p_description;
      propertyOAuthTokenTimestamp.name = p_name;
      propertyOAuthTokenTimestamp.required = p_required;
      propertyOAuthTokenTimestamp.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOAuthTokenTimestamp = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOAuthTokenTimestamp);
    
    p_name = "SSLServerCert";
    // Empty default; whatever certificate text the URL carries is returned unchanged.
    p_defaultValue = connectProperties.getProperty("sslservercert", "").toString();
    p_description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertySSLServerCert = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertySSLServerCert = existingCPDefs.get(p_name.toLowerCase());
      propertySSLServerCert.description = p_description;
      propertySSLServerCert.name = p_name;
      propertySSLServerCert.required = p_required;
      propertySSLServerCert.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertySSLServerCert = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertySSLServerCert);
    
    p_name = "FirewallType";
    p_defaultValue = connectProperties.getProperty("firewalltype", "NONE").toString();
    p_description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
    // Four choices survive the split, and the default NONE is one of them.
    p_choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
    p_required = false;
    ConnectionProperty propertyFirewallType = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyFirewallType = existingCPDefs.get(p_name.toLowerCase());
      propertyFirewallType.description = p_description;
      propertyFirewallType.name = p_name;
      propertyFirewallType.required = p_required;
      propertyFirewallType.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyFirewallType = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyFirewallType);
    
    p_name = "FirewallServer";
    p_defaultValue = connectProperties.getProperty("firewallserver", "").toString();
    p_description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyFirewallServer = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyFirewallServer = existingCPDefs.get(p_name.toLowerCase());
      propertyFirewallServer.description = p_description;
      propertyFirewallServer.name = p_name;
      propertyFirewallServer.required = p_required;
      propertyFirewallServer.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyFirewallServer = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyFirewallServer);
    
    p_name = "FirewallPort";
    // The default "0" is reported as text; no range check is applied here.
    p_defaultValue = connectProperties.getProperty("firewallport", "0").toString();
    p_description = "Specifies the TCP port to be used for a proxy-based firewall.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyFirewallPort = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyFirewallPort = existingCPDefs.get(p_name.toLowerCase());
      propertyFirewallPort.description = p_description;
      propertyFirewallPort.name = p_name;
      propertyFirewallPort.required = p_required;
      propertyFirewallPort.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyFirewallPort = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyFirewallPort);
    
    p_name = "FirewallUser";
    // Empty default, optional.
    p_defaultValue = connectProperties.getProperty("firewalluser", "").toString();
    p_description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyFirewallUser = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyFirewallUser = existingCPDefs.get(p_name.toLowerCase());
      propertyFirewallUser.description = p_description;
      propertyFirewallUser.name = p_name;
      propertyFirewallUser.required = p_required;
      propertyFirewallUser.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyFirewallUser = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyFirewallUser);
    
    p_name = "FirewallPassword";
    // Empty default; a supplied value is returned verbatim like every other property.
    p_defaultValue = connectProperties.getProperty("firewallpassword", "").toString();
    p_description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyFirewallPassword = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyFirewallPassword = existingCPDefs.get(p_name.toLowerCase());
      propertyFirewallPassword.description = p_description;
      propertyFirewallPassword.name = p_name;
      propertyFirewallPassword.required = p_required;
      propertyFirewallPassword.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyFirewallPassword = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyFirewallPassword);
    
    p_name = "ProxyAutoDetect";
    // The default "False" is a string literal, not a parsed boolean.
    p_defaultValue = connectProperties.getProperty("proxyautodetect", "False").toString();
    p_description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyProxyAutoDetect = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxyAutoDetect = existingCPDefs.get(p_name.toLowerCase());
      propertyProxyAutoDetect.description = p_description;
      propertyProxyAutoDetect.name = p_name;
      propertyProxyAutoDetect.required = p_required;
      propertyProxyAutoDetect.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxyAutoDetect = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxyAutoDetect);
    
    p_name = "ProxyServer";
    // Empty default, optional.
    p_defaultValue = connectProperties.getProperty("proxyserver", "").toString();
    p_description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyProxyServer = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxyServer = existingCPDefs.get(p_name.toLowerCase());
      propertyProxyServer.description = p_description;
      propertyProxyServer.name = p_name;
      propertyProxyServer.required = p_required;
      propertyProxyServer.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxyServer = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxyServer);
    
    p_name = "ProxyPort";
    // The default "80" is reported as text.
    p_defaultValue = connectProperties.getProperty("proxyport", "80").toString();
    p_description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyProxyPort = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxyPort = existingCPDefs.get(p_name.toLowerCase());
      propertyProxyPort.description = p_description;
      propertyProxyPort.name = p_name;
      propertyProxyPort.required = p_required;
      propertyProxyPort.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxyPort = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxyPort);
    
    p_name = "ProxyAuthScheme";
    p_defaultValue = connectProperties.getProperty("proxyauthscheme", "BASIC").toString();
    p_description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
    // Five choices; the default BASIC is the first of them.
    p_choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
    p_required = false;
    ConnectionProperty propertyProxyAuthScheme = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxyAuthScheme = existingCPDefs.get(p_name.toLowerCase());
      propertyProxyAuthScheme.description = p_description;
      propertyProxyAuthScheme.name = p_name;
      propertyProxyAuthScheme.required = p_required;
      propertyProxyAuthScheme.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxyAuthScheme = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxyAuthScheme);
    
    p_name = "ProxyUser";
    // Empty default, optional.
    p_defaultValue = connectProperties.getProperty("proxyuser", "").toString();
    p_description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyProxyUser = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxyUser = existingCPDefs.get(p_name.toLowerCase());
      propertyProxyUser.description = p_description;
      propertyProxyUser.name = p_name;
      propertyProxyUser.required = p_required;
      propertyProxyUser.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxyUser = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxyUser);
    
    p_name = "ProxyPassword";
    // Empty default; a supplied value is echoed back in the info.
    p_defaultValue = connectProperties.getProperty("proxypassword", "").toString();
    p_description = "Specifies the password of the user specified in the ProxyUser connection property.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyProxyPassword = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxyPassword = existingCPDefs.get(p_name.toLowerCase());
      propertyProxyPassword.description = p_description;
      propertyProxyPassword.name = p_name;
      propertyProxyPassword.required = p_required;
      propertyProxyPassword.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxyPassword = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxyPassword);
    
    p_name = "ProxySSLType";
    p_defaultValue = connectProperties.getProperty("proxyssltype", "AUTO").toString();
    p_description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
    // Four choices; the default AUTO is the first of them.
    p_choices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
    p_required = false;
    ConnectionProperty propertyProxySSLType = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxySSLType = existingCPDefs.get(p_name.toLowerCase());
      propertyProxySSLType.description = p_description;
      propertyProxySSLType.name = p_name;
      propertyProxySSLType.required = p_required;
      propertyProxySSLType.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxySSLType = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxySSLType);
    
    p_name = "ProxyExceptions";
    p_defaultValue = connectProperties.getProperty("proxyexceptions", "").toString();
    // The value may be a semicolon-separated list, but choices stay null because only the empty
    // literal is split, never the value.
    p_description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyProxyExceptions = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyProxyExceptions = existingCPDefs.get(p_name.toLowerCase());
      propertyProxyExceptions.description = p_description;
      propertyProxyExceptions.name = p_name;
      propertyProxyExceptions.required = p_required;
      propertyProxyExceptions.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyProxyExceptions = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyProxyExceptions);
    
    p_name = "Logfile";
    // The canonical name is "Logfile"; the lookup key "logfile" matches URL keys such as
    // "LogFile".
    p_defaultValue = connectProperties.getProperty("logfile", "").toString();
    p_description = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyLogfile = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyLogfile = existingCPDefs.get(p_name.toLowerCase());
      propertyLogfile.description = p_description;
      propertyLogfile.name = p_name;
      propertyLogfile.required = p_required;
      propertyLogfile.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyLogfile = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyLogfile);
    
    p_name = "Verbosity";
    // The default "1" is reported as text; the 1 to 5 range in the description is not enforced
    // here.
    p_defaultValue = connectProperties.getProperty("verbosity", "1").toString();
    p_description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyVerbosity = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyVerbosity = existingCPDefs.get(p_name.toLowerCase());
      propertyVerbosity.description = p_description;
      propertyVerbosity.name = p_name;
      propertyVerbosity.required = p_required;
      propertyVerbosity.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyVerbosity = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyVerbosity);
    
    p_name = "LogModules";
    // Empty default, optional.
    p_defaultValue = connectProperties.getProperty("logmodules", "").toString();
    p_description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyLogModules = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyLogModules = existingCPDefs.get(p_name.toLowerCase());
      propertyLogModules.description = p_description;
      propertyLogModules.name = p_name;
      propertyLogModules.required = p_required;
      propertyLogModules.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyLogModules = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyLogModules);
    
    p_name = "MaxLogFileSize";
    // The default "100MB" keeps its unit suffix as part of the string.
    p_defaultValue = connectProperties.getProperty("maxlogfilesize", "100MB").toString();
    p_description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyMaxLogFileSize = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyMaxLogFileSize = existingCPDefs.get(p_name.toLowerCase());
      propertyMaxLogFileSize.description = p_description;
      propertyMaxLogFileSize.name = p_name;
      propertyMaxLogFileSize.required = p_required;
      propertyMaxLogFileSize.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyMaxLogFileSize = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyMaxLogFileSize);
    
    p_name = "MaxLogFileCount";
    // The default "-1" is reported as text, uninterpreted by this method.
    p_defaultValue = connectProperties.getProperty("maxlogfilecount", "-1").toString();
    p_description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyMaxLogFileCount = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyMaxLogFileCount = existingCPDefs.get(p_name.toLowerCase());
      propertyMaxLogFileCount.description = p_description;
      propertyMaxLogFileCount.name = p_name;
      propertyMaxLogFileCount.required = p_required;
      propertyMaxLogFileCount.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyMaxLogFileCount = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyMaxLogFileCount);
    
    p_name = "Location";
    // The default is a placeholder path, reported without expansion.
    p_defaultValue = connectProperties.getProperty("location", "%APPDATA%\\CData\\Asana Data Provider\\Schema").toString();
    p_description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyLocation = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyLocation = existingCPDefs.get(p_name.toLowerCase());
      propertyLocation.description = p_description;
      propertyLocation.name = p_name;
      propertyLocation.required = p_required;
      propertyLocation.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyLocation = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyLocation);
    
    p_name = "BrowsableSchemas";
    p_defaultValue = connectProperties.getProperty("browsableschemas", "").toString();
    // Its value may contain commas, as in SchemaA,SchemaB, but the value is never split; only
    // p_choices is.
    p_description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyBrowsableSchemas = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyBrowsableSchemas = existingCPDefs.get(p_name.toLowerCase());
      propertyBrowsableSchemas.description = p_description;
      propertyBrowsableSchemas.name = p_name;
      propertyBrowsableSchemas.required = p_required;
      propertyBrowsableSchemas.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyBrowsableSchemas = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyBrowsableSchemas);
    
    p_name = "Tables";
    // Same shape as BrowsableSchemas: a comma list in the value never turns into choices.
    p_defaultValue = connectProperties.getProperty("tables", "").toString();
    p_description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyTables = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyTables = existingCPDefs.get(p_name.toLowerCase());
      propertyTables.description = p_description;
      propertyTables.name = p_name;
      propertyTables.required = p_required;
      propertyTables.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyTables = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyTables);
    
    p_name = "Views";
    // Empty default, free text.
    p_defaultValue = connectProperties.getProperty("views", "").toString();
    p_description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyViews = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyViews = existingCPDefs.get(p_name.toLowerCase());
      propertyViews.description = p_description;
      propertyViews.name = p_name;
      propertyViews.required = p_required;
      propertyViews.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyViews = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyViews);
    
    p_name = "AutoCache";
    // The default "False" is a string literal.
    p_defaultValue = connectProperties.getProperty("autocache", "False").toString();
    p_description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyAutoCache = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyAutoCache = existingCPDefs.get(p_name.toLowerCase());
      propertyAutoCache.description = p_description;
      propertyAutoCache.name = p_name;
      propertyAutoCache.required = p_required;
      propertyAutoCache.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyAutoCache = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyAutoCache);
    
    p_name = "CacheDriver";
    // Empty default; a class name given in the URL is returned unchanged.
    p_defaultValue = connectProperties.getProperty("cachedriver", "").toString();
    p_description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyCacheDriver = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyCacheDriver = existingCPDefs.get(p_name.toLowerCase());
      propertyCacheDriver.description = p_description;
      propertyCacheDriver.name = p_name;
      propertyCacheDriver.required = p_required;
      propertyCacheDriver.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyCacheDriver = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyCacheDriver);
    
    p_name = "CacheConnection";
    // Empty default, optional.
    p_defaultValue = connectProperties.getProperty("cacheconnection", "").toString();
    p_description = "Specifies the connection string for the specified cache database.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyCacheConnection = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyCacheConnection = existingCPDefs.get(p_name.toLowerCase());
      propertyCacheConnection.description = p_description;
      propertyCacheConnection.name = p_name;
      propertyCacheConnection.required = p_required;
      propertyCacheConnection.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyCacheConnection = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyCacheConnection);
    
    p_name = "CacheLocation";
    // The default is a placeholder path, reported without expansion.
    p_defaultValue = connectProperties.getProperty("cachelocation", "%APPDATA%\\CData\\Asana Data Provider").toString();
    p_description = "Specifies the path to the cache when caching to a file.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyCacheLocation = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyCacheLocation = existingCPDefs.get(p_name.toLowerCase());
      propertyCacheLocation.description = p_description;
      propertyCacheLocation.name = p_name;
      propertyCacheLocation.required = p_required;
      propertyCacheLocation.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyCacheLocation = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyCacheLocation);
    
    p_name = "CacheTolerance";
    // The default "600" is reported as text.
    p_defaultValue = connectProperties.getProperty("cachetolerance", "600").toString();
    p_description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyCacheTolerance = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyCacheTolerance = existingCPDefs.get(p_name.toLowerCase());
      propertyCacheTolerance.description = p_description;
      propertyCacheTolerance.name = p_name;
      propertyCacheTolerance.required = p_required;
      propertyCacheTolerance.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyCacheTolerance = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyCacheTolerance);
    
    p_name = "Offline";
    // The default "False" is a string literal.
    p_defaultValue = connectProperties.getProperty("offline", "False").toString();
    p_description = "Gets the data from the specified cache database instead of live Asana data.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyOffline = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOffline = existingCPDefs.get(p_name.toLowerCase());
      propertyOffline.description = p_description;
      propertyOffline.name = p_name;
      propertyOffline.required = p_required;
      propertyOffline.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOffline = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOffline);
    
    p_name = "CacheMetadata";
    // The default "False" is a string literal.
    p_defaultValue = connectProperties.getProperty("cachemetadata", "False").toString();
    p_description = "Determines whether the provider caches table metadata to a file-based cache database.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyCacheMetadata = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyCacheMetadata = existingCPDefs.get(p_name.toLowerCase());
      propertyCacheMetadata.description = p_description;
      propertyCacheMetadata.name = p_name;
      propertyCacheMetadata.required = p_required;
      propertyCacheMetadata.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyCacheMetadata = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyCacheMetadata);
    
    p_name = "BatchSize";
    // The default "0" is reported as text.
    p_defaultValue = connectProperties.getProperty("batchsize", "0").toString();
    p_description = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyBatchSize = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyBatchSize = existingCPDefs.get(p_name.toLowerCase());
      propertyBatchSize.description = p_description;
      propertyBatchSize.name = p_name;
      propertyBatchSize.required = p_required;
      propertyBatchSize.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyBatchSize = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyBatchSize);
    
    // The canonical name has a capital T, but the lowercase lookup key matches it in any letter
    // case.
    p_name = "ConnectionLifeTime";
    p_defaultValue = connectProperties.getProperty("connectionlifetime", "0").toString();
    p_description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyConnectionLifeTime = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyConnectionLifeTime = existingCPDefs.get(p_name.toLowerCase());
      propertyConnectionLifeTime.description = p_description;
      propertyConnectionLifeTime.name = p_name;
      propertyConnectionLifeTime.required = p_required;
      propertyConnectionLifeTime.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyConnectionLifeTime = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyConnectionLifeTime);
    
    p_name = "ConnectOnOpen";
    // The default "False" is a string literal.
    p_defaultValue = connectProperties.getProperty("connectonopen", "False").toString();
    p_description = "Specifies whether the provider establishes a connection to Asana immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyConnectOnOpen = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyConnectOnOpen = existingCPDefs.get(p_name.toLowerCase());
      propertyConnectOnOpen.description = p_description;
      propertyConnectOnOpen.name = p_name;
      propertyConnectOnOpen.required = p_required;
      propertyConnectOnOpen.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyConnectOnOpen = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyConnectOnOpen);
    
    p_name = "MaxRows";
    // The default "-1" is reported as text, uninterpreted by this method.
    p_defaultValue = connectProperties.getProperty("maxrows", "-1").toString();
    p_description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyMaxRows = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyMaxRows = existingCPDefs.get(p_name.toLowerCase());
      propertyMaxRows.description = p_description;
      propertyMaxRows.name = p_name;
      propertyMaxRows.required = p_required;
      propertyMaxRows.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyMaxRows = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyMaxRows);
    
    p_name = "Other";
    // Empty default, free text.
    p_defaultValue = connectProperties.getProperty("other", "").toString();
    p_description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyOther = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyOther = existingCPDefs.get(p_name.toLowerCase());
      propertyOther.description = p_description;
      propertyOther.name = p_name;
      propertyOther.required = p_required;
      propertyOther.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyOther = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyOther);
    
    p_name = "PoolIdleTimeout";
    // The default "60" is reported as text.
    p_defaultValue = connectProperties.getProperty("poolidletimeout", "60").toString();
    p_description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyPoolIdleTimeout = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyPoolIdleTimeout = existingCPDefs.get(p_name.toLowerCase());
      propertyPoolIdleTimeout.description = p_description;
      propertyPoolIdleTimeout.name = p_name;
      propertyPoolIdleTimeout.required = p_required;
      propertyPoolIdleTimeout.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyPoolIdleTimeout = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyPoolIdleTimeout);
    
    p_name = "PoolMaxSize";
    // The default "100" is reported as text.
    p_defaultValue = connectProperties.getProperty("poolmaxsize", "100").toString();
    p_description = "Specifies the maximum number of connections allowed in the connection pool.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyPoolMaxSize = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyPoolMaxSize = existingCPDefs.get(p_name.toLowerCase());
      propertyPoolMaxSize.description = p_description;
      propertyPoolMaxSize.name = p_name;
      propertyPoolMaxSize.required = p_required;
      propertyPoolMaxSize.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyPoolMaxSize = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyPoolMaxSize);
    
    p_name = "PoolMinSize";
    // The default "1" is reported as text.
    p_defaultValue = connectProperties.getProperty("poolminsize", "1").toString();
    p_description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyPoolMinSize = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyPoolMinSize = existingCPDefs.get(p_name.toLowerCase());
      propertyPoolMinSize.description = p_description;
      propertyPoolMinSize.name = p_name;
      propertyPoolMinSize.required = p_required;
      propertyPoolMinSize.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyPoolMinSize = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyPoolMinSize);
    
    p_name = "PoolWaitTime";
    // The default "60" is reported as text.
    p_defaultValue = connectProperties.getProperty("poolwaittime", "60").toString();
    p_description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyPoolWaitTime = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyPoolWaitTime = existingCPDefs.get(p_name.toLowerCase());
      propertyPoolWaitTime.description = p_description;
      propertyPoolWaitTime.name = p_name;
      propertyPoolWaitTime.required = p_required;
      propertyPoolWaitTime.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyPoolWaitTime = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyPoolWaitTime);
    
    p_name = "PseudoColumns";
    // Empty default; the table-to-column format in the description is not validated here.
    p_defaultValue = connectProperties.getProperty("pseudocolumns", "").toString();
    p_description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyPseudoColumns = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyPseudoColumns = existingCPDefs.get(p_name.toLowerCase());
      propertyPseudoColumns.description = p_description;
      propertyPseudoColumns.name = p_name;
      propertyPseudoColumns.required = p_required;
      propertyPseudoColumns.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyPseudoColumns = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyPseudoColumns);
    
    p_name = "Readonly";
    // The default literal is lowercase "false".
    p_defaultValue = connectProperties.getProperty("readonly", "false").toString();
    p_description = "Toggles read-only access to Asana from the provider.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyReadonly = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyReadonly = existingCPDefs.get(p_name.toLowerCase());
      propertyReadonly.description = p_description;
      propertyReadonly.name = p_name;
      propertyReadonly.required = p_required;
      propertyReadonly.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyReadonly = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyReadonly);
    
    p_name = "RTK";
    // Reports rtk only from the URL or connectProperties; the static runtimeKey that connect falls
    // back on is not consulted here.
    p_defaultValue = connectProperties.getProperty("rtk", "").toString();
    p_description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyRTK = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyRTK = existingCPDefs.get(p_name.toLowerCase());
      propertyRTK.description = p_description;
      propertyRTK.name = p_name;
      propertyRTK.required = p_required;
      propertyRTK.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyRTK = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyRTK);
    
    p_name = "Timeout";
    // The default "60" is reported as text.
    p_defaultValue = connectProperties.getProperty("timeout", "60").toString();
    p_description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyTimeout = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyTimeout = existingCPDefs.get(p_name.toLowerCase());
      propertyTimeout.description = p_description;
      propertyTimeout.name = p_name;
      propertyTimeout.required = p_required;
      propertyTimeout.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyTimeout = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyTimeout);
    
    p_name = "UseConnectionPooling";
    // The default "False" is a string literal.
    p_defaultValue = connectProperties.getProperty("useconnectionpooling", "False").toString();
    p_description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyUseConnectionPooling = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyUseConnectionPooling = existingCPDefs.get(p_name.toLowerCase());
      propertyUseConnectionPooling.description = p_description;
      propertyUseConnectionPooling.name = p_name;
      propertyUseConnectionPooling.required = p_required;
      propertyUseConnectionPooling.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyUseConnectionPooling = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyUseConnectionPooling);
    
    p_name = "UserDefinedViews";
    // Empty default; the file path is not checked here.
    p_defaultValue = connectProperties.getProperty("userdefinedviews", "").toString();
    p_description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyUserDefinedViews = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyUserDefinedViews = existingCPDefs.get(p_name.toLowerCase());
      propertyUserDefinedViews.description = p_description;
      propertyUserDefinedViews.name = p_name;
      propertyUserDefinedViews.required = p_required;
      propertyUserDefinedViews.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyUserDefinedViews = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyUserDefinedViews);
    
    p_name = "UseTypeaheadSearch";
    // The last block, so this property is the last element of the returned array.
    p_defaultValue = connectProperties.getProperty("usetypeaheadsearch", "false").toString();
    p_description = "Typeahead endpoint will be utilized to fetch the results for Projects, Tasks, Users and ProjectTemplates tables.";
    p_choices = "".split(",");
    p_required = false;
    ConnectionProperty propertyUseTypeaheadSearch = null;
    if (existingCPDefs.containsKey(p_name.toLowerCase())) {
      propertyUseTypeaheadSearch = existingCPDefs.get(p_name.toLowerCase());
      propertyUseTypeaheadSearch.description = p_description;
      propertyUseTypeaheadSearch.name = p_name;
      propertyUseTypeaheadSearch.required = p_required;
      propertyUseTypeaheadSearch.choices = (p_choices.length == 1 ? null : p_choices);
    } else {
      propertyUseTypeaheadSearch = new ConnectionProperty(p_name, p_defaultValue, p_required, p_description, p_choices.length == 1 ? null : p_choices);
    }
    theProps.add(propertyUseTypeaheadSearch);
    
    // Converts each collected entry, in list order, through createPropertyInfo.
    List<DriverPropertyInfo> props = new ArrayList();
    for (int i = 0; i < theProps.size(); i++) {
      ConnectionProperty prop = theProps.get(i);
      String propName = prop.name;
      // "user" and "password" are reported with a trailing space
      if (propName.equalsIgnoreCase("user")) {
        propName = propName + " ";
      } else if (propName.equalsIgnoreCase("password")) {
        propName = propName + " ";
      }
      props.add(createPropertyInfo(propName, prop.value, prop.required, prop.description, prop.choices));
    }
    // toArray with a zero-length array allocates a new array sized to the list.
    return props.toArray(new DriverPropertyInfo[0]);
  }
  
  /**
   * Mutable holder used only by getPropertyInfo; its public fields are overwritten in place when a
   * URL entry matches a known block. As a non-static inner class each instance is tied to the
   * enclosing driver, though it reads no driver state.
   */
  class ConnectionProperty {
    public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;
    
    /**
     * Stores the five arguments as given, nulls included.
     */
    public ConnectionProperty(String n, String v, boolean r, String d, String[] c) {
      name = n;
      value = v;
      required = r;
      description = d;
      choices = c;
    }
  }
  
  /**
   * Walks the definitions cursor to its end, taking field 0 as the name, 3 as the value, 5 as the
   * description, 6 as required when it equals "true" in any case, and 4 as the choices. Choices
   * are split only when the string contains a comma, so "A,B" gives two choices while "A" or ""
   * gives null, matching the one-element rule in getPropertyInfo.
   */
  private DriverPropertyInfo[] buildPropertyInfo(PropertyDefinitions pd) {
    List<DriverPropertyInfo> props = new ArrayList();
    
    while (pd.next()) {
      String choicesString = pd.getField(4);
      props.add(createPropertyInfo(pd.getField(0), pd.getField(3), pd.getField(6).equalsIgnoreCase("true"), pd.getField(5), choicesString.indexOf(",") > -1 ? choicesString.split(",") : null));
    }
    
    // The array is sized to the list in advance; the contents match the zero-length form used in
    // getPropertyInfo.
    return props.toArray(new DriverPropertyInfo[props.size()]);
  }
  
  /**
   * Writes under lowerName, not k. CustomizedLog is copied as the raw object, and only when
   * present. Stream values are kept as objects. Other present values are stored as strings. When
   * the property is absent, defaultValue is used unless it is null, in which case nothing is
   * written.
   */
  private static void copyProperty(Hashtable h, String k, Properties p, String lowerName, String defaultValue)
  {
   // Read before the branches so the stream test can run for any key; for a key absent from p the
   // value is null and that test fails.
   Object value = p.get(lowerName);
    // Compared through ConfigUtil.namesMatch rather than equals, so the CustomizedLog rule follows
    // that helper's idea of a matching name.
    if (ConfigUtil.namesMatch("CustomizedLog", lowerName)) {
      if (p.containsKey(lowerName)) {
        h.put(lowerName, value);
      }
    } else if ((value instanceof InputStream)) {
      h.put(lowerName, value);
    } else if (p.containsKey(lowerName)) {
      // containsKey guarantees an entry, and Properties cannot hold null values, so toString has
      // an object to call.
      h.put(lowerName, value.toString());
    } else if (defaultValue != null) {
      h.put(lowerName, defaultValue);
    }
  }
  
  /**
   * Stores streams as objects and everything else as its string form under k as given; the value
   * must be non-null, which holds in connect because it was just read back from configProperties.
   */
  private static void putValue(Hashtable h, String k, Object value) {
    if ((value instanceof InputStream)) {
      h.put(k, value);
    } else {
      h.put(k, value.toString());
    }
  }
  
  /**
   * Builds the info with a null value first, then sets value, required, description and choices; a
   * null value stays null.
   */
  private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices)
  {
    DriverPropertyInfo prop = new DriverPropertyInfo(name, null);
    prop.value = (value != null ? value.toString() : null);
    prop.required = required;
    prop.description = description;
    prop.choices = choices;
    return prop;
  }
  
  @Override
  public boolean jdbcCompliant() {
    // Returns false, so callers that check full JDBC compliance treat this driver as not
    // compliant.
    return false;
  }
  
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    // Throws on every call, so no parent logger can be obtained from this driver through the
    // java.util.logging hook.
    throw new SQLFeatureNotSupportedException("Not supported yet.");
  }
}
