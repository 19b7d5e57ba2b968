/*
 * Holds a named byte array and a boolean flag, and can be cloned through CloneableValue. A default
 * instance has an empty name and zero-length data. The constructor keeps the given array itself,
 * while setData stores the result of ByteUtil.copy.
 */
package BrataVan;

public class BlobValue extends CloneableValue {
   private String name = "";
   private byte[] data = new byte[0];
   private boolean flag = false;

   public BlobValue() {
   }

   public BlobValue(String name, byte[] data, boolean flag) {
      this.name = name;
      this.data = data;
      this.flag = flag;
   }

   public String getName() {
      return this.name;
   }

   public byte[] getData() {
      return this.data;
   }

   public boolean isFlag() {
      return this.flag;
   }

   public void setData(byte[] data) {
      this.data = ByteUtil.copy(data);
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
