import java.util.Enumeration;

/** class that must implement this methods in order to communicate with
 * the FileAction Class
 **/

public interface FileActionInvoker {

	/**
	 * CurrentDirEnum is null when reading was denied; isRoot is true when it holds file-system
	 * roots.
	 */
	public void updateDirList(Enumeration CurrentDirEnum, boolean isRoot); 
}
