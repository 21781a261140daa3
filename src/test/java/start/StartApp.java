package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.VideoMainActivity;

import home.MediaStoreRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does: the device's video index holds one row for each video file
 * of the folder given as -Dvideos, VideoMainActivity is launched, and its screen is written to
 * target/home-screen.png. Run with: mvn test -Dtest=StartApp -Dvideos=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MediaStoreRows.register();
        Activity host = Robolectric.setupActivity(Activity.class);
        File[] files = new File(System.getProperty("videos", ".")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().matches("(?i).*\\.(mp4|mkv|3gp|webm|avi|mov)")) {
                MediaStoreRows.insert(host, file.getAbsoluteFile(), 0, file.lastModified() / 1000);
            }
        }
        VideoMainActivity activity = Robolectric.setupActivity(VideoMainActivity.class);
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png);
    }
}
