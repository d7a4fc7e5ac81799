// Stand-in host's start (README: mvn test -Dtest=StartApp): starts the stand-in site, launches the
// app under Robolectric from SplashActivity and, when the update check lets it through, the
// activity SplashActivity started; lets Home and its covers load, prints the texts on the screen and saves
// target/start.png.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.sawargicms.Activity.SplashActivity;
import com.dravinor.sawargicms.SiteTest;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends SiteTest {
    @Test
    public void start() throws Exception {
        Activity splash = open(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("The update check did not let the app through: "
                    + (dialog != null && dialog.isShowing() ? "update dialog shown" : ShadowToast.getTextOfLatestToast()));
            return;
        }
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(started, next).setup().get();
        settle();
        Thread.sleep(500);
        settle();
        View screen = activity.getWindow().getDecorView();
        // Glide's loads have arrived when every shown ImageView has something to draw.
        await(() -> shown(screen).stream().noneMatch(v -> v instanceof ImageView && ((ImageView) v).getDrawable() == null));
        System.out.println("Screen of " + started.getSimpleName() + ":");
        for (View view : shown(screen)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    /** The view and every view under it that is shown, in drawing order. */
    private static List<View> shown(View view) {
        List<View> views = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.addAll(shown(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return views;
    }
}
