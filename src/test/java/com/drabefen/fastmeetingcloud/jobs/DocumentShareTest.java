package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The presenter shares the room's document and turns its page, then a picture from the gallery and a photo from
 * the camera; a file that is no picture is refused. Real pictures, so the phone's own graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentShareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void presenterSharesTheDocumentAPictureAndAPhoto() throws IOException {
        // Carol is presenter with the toolbars shown, so Share opens at once.
        Phone phone = Presenter.inProjectRoom();
        MeetingServer server = MeetingServer.getInstance();
        phone.tap("meeting_share_textview");
        phone.tap("doc_textview");
        assertTrue(phone.show().contains("tv_name: Project plan.pdf"));
        phone.tap("Project plan.pdf");
        // "(1/2)" is the page shown and the document's page count.
        assertTrue(phone.show().contains("tv_title: Project plan.pdf(1/2)"));
        // once the toolbars are gone, a swipe up at the page's end turns it
        phone.wait(Duration.ofSeconds(6));
        phone.drag("ll_white_board", 0, -200);
        assertTrue(phone.show().contains("tv_title: Project plan.pdf(2/2)"));
        // The server's first open board follows the page turn, so the turn reached the server and
        // not only the screen.
        assertEquals(2, server.getBoards().get(0).curPage);

        File picture = folder.newFile("holiday.png");
        // A black 640 by 480 PNG that decodes for real under the native graphics mode.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picture);
        phone.tap("ib_show");
        phone.tap("ib_picture");
        phone.pick(picture);
        phone.tap("ib_show");
        phone.tap("ib_camera");
        // The same file serves as the gallery pick and the camera's photo.
        phone.pick(picture);
        String screen = phone.show();
        assertTrue(screen, screen.contains("tv_title: hst_"));
        List<MeetingServer.OpenBoard> boards = server.getBoards();
        assertEquals(3, boards.size());
        // The gallery picture's board is named ".jpg" even though the file picked is a PNG.
        assertTrue(boards.get(1).name.endsWith(".jpg"));
        // Three boards: the document, the gallery picture and the photo; the last one opened is
        // the active one.
        assertTrue(boards.get(2).active);

        File notes = folder.newFile("notes.png");
        // Text under a ".png" name: the name alone does not get it accepted, and no fourth board
        // is opened.
        Files.write(notes.toPath(), "no picture".getBytes());
        phone.tap("ib_show");
        phone.tap("ib_picture");
        phone.pick(notes);
        assertTrue(phone.show().contains("toast: Failed to open the selected image"));
        assertEquals(3, server.getBoards().size());
    }
}
