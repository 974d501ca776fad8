/*
 * Runs the application as a MIDlet, handing the start and end ad screens to VservManager and
 * showing the file browser canvas. startApp and destroyApp each build a configuration table with
 * the zone id and a showAt value and pass it to a new VservManager. startMainApp opens the shared
 * record store and then puts a new FileBrowsingCanvas on screen. pauseApp pauses the canvas and
 * closes the store.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import vAdEngine.VservInterface;
import vAdEngine.VservManager;

public class MusicPlayer extends MIDlet implements VservInterface
{
	private Display display;
	FileBrowsingCanvas fb;
	private String nameString = "Music Player";
	private String versionString = "1.1";
	private String zoneIdString = "YOUR_ZONE_ID";
	private String emailString = "contact@player.example";
	private String copyrightString = "Example Studio \u00a9 2016";
	private String companyString="Example Studio";
	
	public void constructorMainApp()
	{
		
	}
	
	public void startApp()
	{	
	 	Hashtable vservConfigTableAd = new Hashtable();
        vservConfigTableAd.put("zoneId", zoneIdString);
        vservConfigTableAd.put("showAt","start");
        VservManager vservManagerAd = new VservManager(this, vservConfigTableAd);
        try
        {
        	Thread.sleep(2000);
        }
        catch(Exception e){}
	}
	
	public void startMainApp()
	{
		// UtilRMS keeps the store in a static field, and FileAction writes the current path
		// through it, so the store is opened before the canvas is built.
		UtilRMS.openRecStore();
		fb = new FileBrowsingCanvas(this);	
		// The Display is fetched only once and reused if this method runs again.
		if (display == null) display = Display.getDisplay(this);
		display.setCurrent(fb);
				
	}
	
	
	public void pauseApp()
	{
		if (fb != null) fb.pause();
		UtilRMS.closeRecStore();
	
	}
	
	public void destroyApp(boolean unconditional)
	{
		// The store is closed before the closing ad is requested.
		UtilRMS.closeRecStore();
		try
        {
        	Thread.sleep(50);
        }
        catch(Exception e){}

	 	Hashtable vservConfigTableAd = new Hashtable();
        vservConfigTableAd.put("zoneId", zoneIdString);
        vservConfigTableAd.put("showAt","end");
        vservConfigTableAd.put("timeout","10");
        VservManager vservManagerAd = new VservManager(this, vservConfigTableAd);

	}
	
	public void resumeMainApp()
	{
		try
        {
        	Thread.sleep(6000);
        }
        catch(Exception e){}
	}


}
