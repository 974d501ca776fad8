/*
 * Checks the photo viewer: setup writes a 400 × 200 PNG and JPEG and a .png file holding text, and
 * each test browses to a folder, opens a picture with 5, 3 or the left soft key and closes it
 * again. assertPhotoShown checks that the screen shows only the viewer's soft keys and that the
 * image Phone.screen() captured fills the canvas width at half that height.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhotoTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        photo("Photos/beach.png", "png");
        // Text bytes under a .png name, so decoding fails and the error screen appears.
        Files.write(new File(Phone.card, "Photos/broken.png").toPath(), "not an image".getBytes());
        Phone.wav("Album/1.wav", 30);
        // An upper-case JPG beside the track, found by 3 as the folder's picture.
        photo("Album/cover.JPG", "jpg");
    }

    /** A 400 x 200 picture. */
    private static void photo(String path, String format) throws IOException {
        File file = new File(Phone.card, path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), format, file);
    }

    /** Waits for the photo, scaled to the screen's width keeping its proportions. */
    private static void assertPhotoShown() {
        // Also stops on the error screen, so a failure shows its message in the assert below
        // instead of a timeout.
        String screen = Phone.waitUntil("show a photo", s -> s.startsWith("Stop|Music Player|Exit|") || s.startsWith("An error"));
        assertEquals("Stop|Music Player|Exit|", screen);
        int width = Phone.image.getWidth();
        // One pixel of slack either way for rounding; for example a 240-pixel-wide canvas should
        // show the 2:1 photo at 240 × 120.
        assertEquals(Phone.canvas().getWidth(), width, 1);
        assertEquals(width / 2, Phone.image.getHeight(), 1);
    }

    @Test
    public void fiveShowsThePhotoAndClosesIt() {
        Phone.browse("/card/Photos/");
        Phone.select("beach.png");
        // Ver is the left soft-key label for a picture, where an audio file shows Play.
        assertTrue(Phone.screen().contains("|Ver|"));
        Phone.press(Canvas.KEY_NUM5);
        assertPhotoShown();
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("/card/Photos/|");
        Phone.press(-6);
        assertPhotoShown();
        Phone.press(-6);
        Phone.waitFor("/card/Photos/|");
    }

    @Test
    public void threeShowsTheFolderPictureFromTheBrowserAndThePlayer() {
        Phone.browse("/card/Album/");
        // 3 in the browser shows the folder's picture with no file selected; cover.JPG is the only
        // image in Album.
        Phone.press(Canvas.KEY_NUM3);
        assertPhotoShown();
        Phone.press(Canvas.KEY_NUM3);
        Phone.waitFor("/card/Album/|");
        Phone.select("1.wav");
        Phone.press(-6);
        Phone.waitFor("|00:30|Volume: ");
        // In the player 3 shows the same picture, and closing it returns to the player still on
        // the track.
        Phone.press(Canvas.KEY_NUM3);
        assertPhotoShown();
        Phone.press(Canvas.KEY_NUM3);
        Phone.waitFor("|00:30|Volume: ");
        Phone.press(-6);
    }

    @Test
    public void aDamagedPhotoShowsTheErrorAndTheNextPhotoShows() {
        Phone.browse("/card/Photos/");
        Phone.select("broken.png");
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("An error has occurred: |");
        // -6 dismisses the error; the next photo must still open, and no error text may remain
        // afterwards.
        Phone.press(-6);
        Phone.select("beach.png");
        Phone.press(Canvas.KEY_NUM5);
        assertPhotoShown();
        Phone.press(-6);
        assertFalse(Phone.screen().contains("An error"));
    }
}
