package vAdEngine;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK (vAdEngine): it shows no ad.
 * showAt "start" hands control straight to the MIDlet's startMainApp(),
 * showAt "end" ends the MIDlet.
 */
public class VservManager
{
	public VservManager(MIDlet midlet, Hashtable config)
	{
		String showAt = (String) config.get("showAt");
		if ("start".equals(showAt)) {
			((VservInterface) midlet).startMainApp();
		} else if ("end".equals(showAt)) {
			midlet.notifyDestroyed();
		}
	}
}
