package vAdEngine;

/**
 * Stand-in for the Vserv ad SDK (vAdEngine): the callbacks that the
 * MIDlet implements so that the ad manager can hand control back to it.
 */
public interface VservInterface
{
	public void constructorMainApp();
	public void startMainApp();
	public void resumeMainApp();
}
