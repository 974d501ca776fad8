import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/** Provides parameterized actions on files/directories.
 *  The result of each action is delivered to an invoker.
 **/

public class FileAction {

	FileActionInvoker invoker;


	/**
	 * constructor: set the invoker
	 */
	public FileAction(FileActionInvoker invoker) {
		this.invoker = invoker;
	}
	
	/** returns the content of a directory into an enumeration.
	 * @param currentDir The name of the current directory where the enumeration should be done
	 */

	public synchronized  void getDirContent(final String currentDir) {


		UtilRMS.setData(UtilRMS.RMS_RUTA_ACTUAL, currentDir);
		Enumeration CurrentDirEnum = null;
		FileConnection currDirFC = null;
		boolean isRoot = false; // is explored the root in the filesystem
		try{
			if (currentDir.equals(Constantes.FILE_ROOT)){
				CurrentDirEnum = FileSystemRegistry.listRoots();
				isRoot = true;
			}else {// no root yet
				currDirFC =
						(FileConnection)Connector.open
						(Constantes.FILE_URL + currentDir, Connector.READ);
				if (currDirFC != null) { // the FileConnection is not null
					CurrentDirEnum = currDirFC.list();
				}
			}
		}catch (SecurityException e) { // exception thrown when no permissions to read
			// A null enumeration tells the invoker that reading was denied.
			CurrentDirEnum = null;
		}catch (Exception ex) {		 // on any other error fall back to the root dir
			CurrentDirEnum = FileSystemRegistry.listRoots();
			isRoot = true;
		}finally {
			try{
				if (currDirFC != null) {
					currDirFC.close();
				}
			}catch (Exception e) { }
			currDirFC = null;
			// Runs on every outcome, so the caller gets exactly one result per request.
			invoker.updateDirList(CurrentDirEnum, isRoot);
		}
	}
}
