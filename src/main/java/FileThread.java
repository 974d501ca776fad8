import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Thread para borrar ficheros o directorios
 * con todo su contenido
 **/
public class FileThread extends Thread {

  String fileName = null;
  FileThreadInvoker invoker = null;

  /**
   * constructor object
   * @param invoker object notified when the deletion ends
   * @param filename path of the file to delete.
   */
  public FileThread(FileThreadInvoker invoker, String filename){
	this.invoker = invoker;
	this.fileName = filename;
	 }

  public void run() {
	deleteFile(fileName);
	invoker.fileDeleted();
  }

  public void close() { }

  private void deleteContentDir(FileConnection fc, String ruta) {
	try {
		// The true flag includes hidden entries, so the directory can be emptied. ruta must end
		// with '/' so that ruta + s forms the child URL.
		Enumeration lista = fc.list("*", true);
		if (lista == null) return;
		while (lista.hasMoreElements()) {
		  String s = (String)lista.nextElement();
			deleteFile(ruta + s);
		}
	}
	catch (Exception e) {
	}

  }

  private void deleteFile(String fichero) {
  	FileConnection fc = null;
	try {
		fc = (FileConnection)Connector.open(fichero,
			Connector.READ_WRITE);
		if (fc.exists()) {
			if (fc.isDirectory()) {
				deleteContentDir(fc, fichero);
			}
			// Runs after the contents are removed, because a non-empty directory cannot be
			// deleted.
			fc.delete();
		}
	}
	catch (Exception e) {
	}
	finally {
		// fc is null when open failed; the resulting exception is caught here.
		try {fc.close();} catch (Exception e1) {}
	}
  }


}
