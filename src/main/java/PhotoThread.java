/*
 * Loads an image file on its own thread, scales it to fit the given width and height, and leaves
 * the result in the image field. run reads the whole file into memory, decodes it and then calls
 * photoStarted, or calls photoError with the exception text. The invoker is expected to read image
 * only after photoStarted, and close drops the reference.
 */
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Thread para cargar imagenes en memoria
 * antes de lanzar su visualizacion
 **/
public class PhotoThread extends Thread {

  Image image = null;
  String fileName = null;
  PhotoThreadInvoker invoker = null;
  int width, height;

  /**
   * constructor object
   * @param invoker object notified when the picture is loaded
   * @param filename picture's path.
   */
  public PhotoThread(PhotoThreadInvoker invoker, String filename, int width, int height){
	this.invoker = invoker;
	this.fileName = filename;
	this.width = width;
	this.height = height;
	 }

  public void run() {
	try {
		FileConnection fc = (FileConnection)Connector.open(fileName);

		DataInputStream fis = fc.openDataInputStream();
		
		// The whole file is held in one byte array sized from fileSize, so very large files can
		// exhaust memory; the resulting error reaches photoError.
		int length = (int)fc.fileSize();
		byte b[] = new byte[length];
		fis.readFully(b);

		fis.close();
		fc.close();
		image = scaleImage(Image.createImage(b, 0, length));

		invoker.photoStarted();
	}
	catch (Exception e) {
		System.out.println(e.toString());
		invoker.photoError(e.toString());
	}
  }

  public void close() {
	try {
		image = null;
	}catch (Exception e) {
		System.out.println(e.toString());
	}
  }

  // Scales the image to fit width x height keeping its aspect ratio
  public Image scaleImage(Image image)
  {
    int sourceWidth = image.getWidth();
    int sourceHeight = image.getHeight();

    double thumbWidth = width;
    double thumbHeight = height;
    double divW = sourceWidth / thumbWidth;
    double divH = sourceHeight / thumbHeight;
    double factor;
    // The larger ratio is used so that both sides fit: 640x480 scaled into 176x208 gives divW 3.64
    // and divH 2.31, so the factor is 3.64 and the result is 176x132.
    if(divW > divH) 
        factor = divW;     
    else
        factor = divH;

    
    int smallWidth = (int)(sourceWidth / factor);
    int smallHeight = (int)(sourceHeight / factor);
    

    Image small = Image.createImage(smallWidth, smallHeight);
    Graphics g = small.getGraphics();
    for (int y = 0; y < smallHeight; y++)
    {
      for (int x = 0; x < smallWidth; x++)
      {
        // A one-pixel clip, together with drawing the whole source shifted by x-dx and y-dy,
        // copies source pixel (dx,dy) to (x,y); for x=10 that gives dx=10*640/176=36, so the
        // source is drawn at -26.
        g.setClip(x, y, 1, 1);

        int dx = x*sourceWidth / smallWidth;
        int dy = y*sourceHeight / smallHeight;
        g.drawImage(image, x - dx, y - dy, Graphics.LEFT | Graphics.TOP);

      }
    }

    // This turns the mutable scratch image into an immutable copy.
    return Image.createImage(small);
  }

}
