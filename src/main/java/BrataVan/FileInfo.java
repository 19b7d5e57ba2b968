package BrataVan;

/**
 * Mode bits are tested with this class's own masks, not POSIX ones. The default mode 0xFFFF sets
 * every flag checked here.
 */
public class FileInfo {
	private String owner = "";
	private String group = "";
	private String name = "";
	private String path = "";
	private String comment = "";
	private int mode = 0xFFFF;
	private DirectoryEntry parent = null;
	
	public FileInfo() {
	}
	
	public FileInfo(String owner, String group, String name, String path, int mode) {
		this.owner = owner;
		this.group = group;
		this.name = name;
		this.path = path;
		this.mode = mode;
                this.comment = "";
	}
	
	/**
	 * Get the user that own this file
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Get the group that own this file
	 */
	public String getGroup() {
		return group;
	}
	
	/**
	 * Get the name of the file
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get the path to the file
	 */
	public String getPath() {
		// An empty or null path reads as the root "/".
		return (StringUtil.isNullOrEmpty(path) ? "/" : path);
	}
	
	/**
	 * Get the comment associated with the file
	 */
	public String getComment() {
		return comment;
	}

        /**
		 * Get the user name that own this file
		 */
		public String getUserName() {
			return owner;
		}
                
        /**
	 * Set the file name
	 */
	public void setName(String name) {
		this.name = name;
	}
        
        /**
	 * Set the path to the file
	 */
	public void setPath(String path) {
		this.path = path;
	}
        
	/**
	 * Set the comment associated with the file
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public FileInfo copy() {
		FileInfo res = new FileInfo(owner, group, name, path, mode);
		res.comment = comment;
		res.parent = parent;
		return res;
	}
		
	public boolean isUserExecutable() {
		return ((this.mode & 0x0001) == 0x0001 ? true : false);
	}
	
	public boolean isUserWritable() {
		return ((this.mode & 0x0002) == 0x0002 ? true : false);
	}
	
	public boolean isUserReadable() {
		return ((this.mode & 0x0100) == 0x0100 ? true : false);
	}

	public boolean isGroupReadable() {
		return ((this.mode & 0x0200) == 0x0200 ? true : false);
	}
	
	public boolean isOtherReadable() {
		return ((this.mode & 0x0400) == 0x0400 ? true : false);
	}
        
        public String getPermissionsString(){
                // The result is "-rw-r--r--" if any readable bit is set and "-r--r--r--"
                // otherwise; the exact bits are not reflected.
                return ((isUserReadable() || isOtherReadable() || isGroupReadable()) ? "-rw-r--r--" : "-r--r--r--");
        }
        
        public String getDirectoryPermissionsString(){
                return ((isUserExecutable() || isUserWritable()) ? "drwxr-xr-x" : "dr-xr-xr-x");
        }
        
        /**
	 * Set the parent of this FileInfo object.
	 */
        public void setParent(DirectoryEntry parent){
                this.parent = parent;
        }
    
    @Override
    public Object clone() throws CloneNotSupportedException{
        // Delegates to copy(), which shares the same parent rather than copying it.
        return copy();
    }
}
