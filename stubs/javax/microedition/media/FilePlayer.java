/*
 * Imitates an MMAPI Player without making sound: realize() reads the whole stream, the duration
 * comes from the WAV, MIDI or MP3 header, and a thread in run() waits on this object until the
 * media time reaches it, then sends END_OF_MEDIA.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

/**
 * Stand-in for the phone's media player (an MMAPI Player): this machine has
 * no sound device, so it reads the media, takes its duration from the file's
 * header and plays it on a clock, sending END_OF_MEDIA when the clock
 * reaches the duration.
 */
class FilePlayer implements Player, Runnable
{
	private InputStream stream;
	private String type;
	private byte[] data;
	private int state = UNREALIZED;
	private long duration = TIME_UNKNOWN;
	private long mediaTime = 0;   // microseconds, held while not started
	private long startedAt;       // currentTimeMillis() at the last start
	private Thread clock = null;
	private Vector listeners = new Vector();
	private Volume volume = new Volume();
	private MetaData metaData = new MetaData();

	FilePlayer(InputStream stream, String type)
	{
		this.stream = stream;
		this.type = type;
	}

	public synchronized void realize() throws MediaException
	{
		checkNotClosed();
		if (state != UNREALIZED) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			stream.close();
			data = out.toByteArray();
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
		duration = readDuration();
		metaData.readTag(data);
		state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException
	{
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException
	{
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			startedAt = System.currentTimeMillis();
			state = STARTED;
			if (clock == null) {
				clock = new Thread(this);
				clock.start();
			}
			notifyAll();
		}
		send(PlayerListener.STARTED, new Long(mediaTime));
	}

	/**
	 * No STOPPED event is sent, unlike MMAPI, which posts one to the listeners on stop().
	 */
	public synchronized void stop() throws MediaException
	{
		checkNotClosed();
		if (state == STARTED) {
			mediaTime = getMediaTime();
			state = PREFETCHED;
			notifyAll();
		}
	}

	public synchronized void deallocate()
	{
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public synchronized void close()
	{
		if (state == STARTED) {
			mediaTime = getMediaTime();
		}
		state = CLOSED;
		notifyAll();
	}

	/**
	 * An UNREALIZED player is accepted here, where MMAPI throws IllegalStateException.
	 */
	public synchronized long setMediaTime(long now) throws MediaException
	{
		checkNotClosed();
		mediaTime = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
		startedAt = System.currentTimeMillis();
		notifyAll();
		return mediaTime;
	}

	public synchronized long getMediaTime()
	{
		if (state != STARTED) {
			return mediaTime;
		}
		long now = mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
		return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
	}

	public synchronized int getState()
	{
		return state;
	}

	public synchronized long getDuration()
	{
		return duration;
	}

	public String getContentType()
	{
		return type;
	}

	/**
	 * The count is ignored, where MMAPI would play the media that many times, or loop for -1.
	 */
	public void setLoopCount(int count)
	{
		// plays once
	}

	public void addPlayerListener(PlayerListener listener)
	{
		if (listener != null) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener)
	{
		listeners.removeElement(listener);
	}

	public Control[] getControls()
	{
		return new Control[] {volume, metaData};
	}

	/**
	 * Only the short names match; MMAPI also takes names fully qualified in
	 * javax.microedition.media.control, which get null here.
	 */
	public Control getControl(String name)
	{
		if ("VolumeControl".equals(name)) {
			return volume;
		} else if ("MetaDataControl".equals(name)) {
			return metaData;
		}
		return null;
	}

	/** The clock: waits until the media time reaches the duration. */
	public void run()
	{
		synchronized (this) {
			try {
				while (state != CLOSED
						&& (state != STARTED || duration == TIME_UNKNOWN || getMediaTime() < duration)) {
					long left = (duration - getMediaTime()) / 1000;
					wait(state == STARTED && duration != TIME_UNKNOWN ? Math.max(left, 1) : 0);
				}
			} catch (InterruptedException e) {
			}
			clock = null;
			if (state != STARTED) {
				return;
			}
			mediaTime = duration;
			state = PREFETCHED;
		}
		send(PlayerListener.END_OF_MEDIA, new Long(duration));
	}

	private void send(String event, Object eventData)
	{
		Vector targets = (Vector) listeners.clone();
		for (int i = 0; i < targets.size(); i++) {
			((PlayerListener) targets.elementAt(i)).playerUpdate(this, event, eventData);
		}
	}

	private void checkNotClosed()
	{
		if (state == CLOSED) {
			throw new IllegalStateException("Player is closed");
		}
	}

	/** Duration in microseconds from the media's own header. */
	private long readDuration()
	{
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data));
			if (format.getFrameLength() > 0) {
				return (long) (format.getFrameLength() * 1000000.0 / format.getFormat().getFrameRate());
			}
		} catch (Exception e) {
		}
		try {
			return MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength();
		} catch (Exception e) {
		}
		if ("audio/mpeg".equals(type)) {
			try {
				Header first = new Bitstream(new ByteArrayInputStream(data)).readFrame();
				if (first != null && first.bitrate() > 0) {
					return data.length * 8000000L / first.bitrate();
				}
			} catch (Exception e) {
			}
		}
		return TIME_UNKNOWN;
	}

	static class Volume implements VolumeControl
	{
		private int level = 100;
		private boolean muted = false;

		public synchronized int setLevel(int level)
		{
			this.level = Math.max(0, Math.min(100, level));
			return this.level;
		}

		public synchronized int getLevel()
		{
			return level;
		}

		public synchronized void setMute(boolean mute)
		{
			muted = mute;
		}

		public synchronized boolean isMuted()
		{
			return muted;
		}
	}

	/** The keys of an ID3v1 tag: the last 128 bytes, starting "TAG". */
	static class MetaData implements MetaDataControl
	{
		private static final String[] NAMES = {"title", "author", "date"};
		private static final int[] OFFSETS = {3, 33, 93};
		private static final int[] LENGTHS = {30, 30, 4};
		private Vector keys = new Vector();
		private Vector values = new Vector();

		void readTag(byte[] data)
		{
			int tag = data.length - 128;
			if (tag < 0 || data[tag] != 'T' || data[tag + 1] != 'A' || data[tag + 2] != 'G') {
				return;
			}
			for (int i = 0; i < NAMES.length; i++) {
				String value;
				try {
					value = new String(data, tag + OFFSETS[i], LENGTHS[i], "ISO-8859-1");
				} catch (IOException e) {
					continue;
				}
				value = value.replace('\0', ' ').trim();
				if (value.length() > 0) {
					keys.addElement(NAMES[i]);
					values.addElement(value);
				}
			}
		}

		public String[] getKeys()
		{
			String[] result = new String[keys.size()];
			keys.copyInto(result);
			return result;
		}

		public String getKeyValue(String key)
		{
			int i = keys.indexOf(key);
			return i < 0 ? null : (String) values.elementAt(i);
		}
	}
}
