import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
        card = new File(home, ".microemulator/filesystem/card");
        card.mkdirs();
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "MusicPlayer"});
        waitFor("card/");
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static FileBrowsingCanvas canvas() {
        return (FileBrowsingCanvas) current();
    }

    /** The texts the canvas draws, in order, each followed by '|'; the selected one in [ ]. */
    static String screen() {
        final StringBuffer texts = new StringBuffer();
        canvas().paint(new Graphics() {
            int color;
            public void drawString(String s, int x, int y, int anchor) {
                texts.append(color == 0x356BD0 ? "[" + s + "]" : s).append('|');
            }
            public void setColor(int rgb) { color = rgb; }
            public void setFont(Font font) { }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawImage(Image img, int x, int y, int anchor) { }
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
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String screen = screen();
            if (screen.contains(text)) {
                return screen;
            }
            sleep(50);
        }
        fail("screen never showed \"" + text + "\": " + screen());
        return null;
    }

    /** Selects the entry of the list: 1 to the top, then 8 down to it. */
    static void select(String name) {
        press(Canvas.KEY_NUM1);
        for (int i = 0; i < 20 && !screen().contains("[" + name + "]"); i++) {
            press(Canvas.KEY_NUM8);
        }
        waitFor("[" + name + "]");
    }

    /** Selects the folder, opens it and waits for its list. */
    static void open(String folder) {
        select(folder);
        press(Canvas.KEY_NUM5);
        waitFor(folder + "|[..]");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
