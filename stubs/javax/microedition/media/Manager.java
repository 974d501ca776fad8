package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Stand-in for the phone's media player (MMAPI Manager). It takes the place
 * of MicroEmulator's Manager, which makes no player for a file locator, on a
 * machine with no sound device: its players read the media and keep the
 * time on a clock (see FilePlayer).
 */
public final class Manager
{
	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		// Only file locators work here; MMAPI's Manager also takes other protocols.
		FileConnection fc = (FileConnection) Connector.open(locator, Connector.READ);
		try {
			return createPlayer(fc.openInputStream(), contentType(locator));
		} finally {
			fc.close();
		}
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		return new FilePlayer(stream, type);
	}

	private static String contentType(String locator)
	{
		String name = locator.toLowerCase();
		if (name.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (name.endsWith(".wav")) {
			return "audio/x-wav";
		} else if (name.endsWith(".mid")) {
			return "audio/midi";
		} else if (name.endsWith(".amr")) {
			return "audio/amr";
		}
		return "application/octet-stream";
	}
}
