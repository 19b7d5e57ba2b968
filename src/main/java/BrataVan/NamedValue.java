/*
 * Holds a name, a value and a prefix, each an empty string by default and not changed after
 * construction; toString renders them as {[prefix]name=value}.
 */
package BrataVan;

public class NamedValue extends DataObject {

  private String name = "";
  private String value = "";
  private String prefix = "";

  public NamedValue() {
  }

  public NamedValue(String name, String value) {
    this(name, value, "");
  }

  public NamedValue(String name, String value, String prefix) {
    this.name = name;
    this.value = value;
    this.prefix = prefix;
  }

  public String getName() {
    return name;
  }

  public String getPrefix() {
    return prefix;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "{[" + prefix + "]" + name + "=" + value + "}";
  }
}
