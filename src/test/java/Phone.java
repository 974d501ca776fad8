import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs Music Player in MicroEmulator, in-process and headless, with one
 * memory card in a new folder, presses its keys and reads its screen.
 */
class Phone {

    /** The memory card: the root "card/" in the browser. */
    static File card;

    static void start() throws IOException {
        File home = Files.createTempDirectory("phone").toFile();
        // The card folder is the browser's root "card/".
        card = new File(home, ".microemulator/filesystem/card");
        card.mkdirs();
        // Set before the emulator starts, so its file system finds the card under this new home.
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "MusicPlayer"});
        // Waits for the first listing.
        waitFor("card/");
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static FileBrowsingCanvas canvas() {
        return (FileBrowsingCanvas) current();
    }

    /** The last image that screen() saw drawn. */
    static Image image;

    /** The texts the canvas draws, in order, each followed by '|'; the selected one in [ ]. */
    static String screen() {
        final StringBuffer texts = new StringBuffer();
        // Paints into a recording Graphics: only drawn texts and the last image are kept, other
        // drawing is dropped.
        canvas().paint(new Graphics() {
            int color;
            public void drawString(String s, int x, int y, int anchor) {
                // The selected entry is drawn in this colour; such texts get brackets.
                texts.append(color == 0x356BD0 ? "[" + s + "]" : s).append('|');
            }
            public void setColor(int rgb) { color = rgb; }
            public void setFont(Font font) { }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawImage(Image img, int x, int y, int anchor) { image = img; }
        });
        return texts.toString();
    }

    /** Presses and releases a key, as the phone does. */
    static void press(int key) {
        canvas().keyPressed(key);
        canvas().keyReleased(key);
    }

    /** Waits up to 10 s for the screen to show the text. */
    static String waitFor(String text) {
        return waitUntil("show \"" + text + "\"", screen -> screen.contains(text));
    }

    static String waitUntil(String what, Predicate<String> test) {
        // 10 s deadline, polled every 50 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String screen = screen();
            if (test.test(screen)) {
                return screen;
            }
            sleep(50);
        }
        // fail throws; the return is only there so that this compiles.
        fail("screen did not " + what + ": " + screen());
        return null;
    }

    /** Selects the entry of the list: 1 to the top, then 8 down to it. */
    static void select(String name) {
        press(Canvas.KEY_NUM1);
        // At most 20 moves down; waitFor then fails if the name never got selected.
        for (int i = 0; i < 20 && !screen().contains("[" + name + "]"); i++) {
            press(Canvas.KEY_NUM8);
        }
        waitFor("[" + name + "]");
    }

    /** Goes up and down the folders, through ".." and 5, to the folder ("/card/Album/"). */
    static void browse(String path) {
        // dir is the path the screen shows first, always ending in '/'.
        for (String dir = screen().substring(0, screen().indexOf('|')); !dir.equals(path); ) {
            if (path.startsWith(dir)) {
                // One folder name with its slash: from "/card/" to "/card/Album/" it is "Album/".
                String next = path.substring(dir.length(), path.indexOf('/', dir.length()) + 1);
                select(next);
                dir = dir + next;
            } else {
                select("..");
                // Drops the last folder: "/card/Album/" gives lastIndexOf('/', 10) = 5, so
                // "/card/".
                dir = dir.substring(0, dir.lastIndexOf('/', dir.length() - 2) + 1);
            }
            // Brackets are removed so a moved selection alone does not count as a new listing; the
            // wait ends only when the entries change.
            String listed = entries(screen());
            press(Canvas.KEY_NUM5);
            String shown = dir + "|";
            waitUntil("list " + dir, screen -> screen.startsWith(shown) && !entries(screen).equals(listed));
        }
    }

    private static String entries(String screen) {
        return screen.substring(screen.indexOf('|')).replace("[", "").replace("]", "");
    }

    /** A WAV file of silence: 1000 frames a second, 8-bit mono. */
    static File wav(String path, int seconds) throws IOException {
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        // 8-bit mono is one byte a frame: 30 s makes 30000 bytes.
        byte[] silence = new byte[1000 * seconds];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence),
                new AudioFormat(1000, 8, 1, true, false), silence.length), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** An MP3 file of empty 128 kbit/s frames, with an ID3v1 tag. */
    static File mp3(String path, int seconds, String title, String author, String date) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 417-byte frames at 128 kbit/s carry 16000 bytes a second, rounded up: 3 s gives (48000 +
        // 416) / 417 = 116 frames.
        for (int i = 0; i < (seconds * 16000 + 416) / 417; i++) {
            byte[] frame = new byte[417]; // MPEG-1 layer III, 44.1 kHz, no padding
            frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = 0x64;
            out.write(frame);
        }
        byte[] tag = new byte[128];
        String[] fields = {"TAG", title, author, date};
        int[] offsets = {0, 3, 33, 93};
        for (int i = 0; i < fields.length; i++) {
            // Each value must fit its field (30 bytes for title and author, 4 for the year) or it
            // runs into the next; length() counts bytes only because ISO-8859-1 has one byte per
            // character.
            System.arraycopy(fields[i].getBytes("ISO-8859-1"), 0, tag, offsets[i], fields[i].length());
        }
        out.write(tag);
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
