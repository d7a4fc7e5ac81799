package com.dravinor.sawargicms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInSite;

/** Runs the app's screens against the stand-in site, with AsyncTask work run by settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    protected static final String SITE = "https://anime-indo.cc";
    /**
     * AsyncTask work queues here and runs only when settle calls runAll, so tests decide when it
     * happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startSite() throws Exception {
        StandInSite.start();
        // Set before any screen starts, so no task reaches the default executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void resetTasks() {
        ShadowPausedAsyncTask.reset();
        // Drops tasks left unrun, so none carries into the next test.
        background.shutdownNow();
    }

    /** Runs the tasks the screens started, and what those post back, until none is left. */
    protected void settle() {
        // Each round idles the main thread, whose posts may queue more tasks, and then runs those
        // tasks. It stops after a round that ran none, and a last idle delivers their results.
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for work the app hands to other threads, such as a Filter, then for a layout. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 seconds, and then returns anyway, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The extra 50 ms lets delayed posts, such as layout, run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Refreshes as a pull that is let go does: the layout calls its listener once the spinner's
     * animation ends, which Robolectric does not draw, so the listener is called here.
     */
    protected void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // Read by field name, so a renamed field in another SwipeRefreshLayout release throws
        // NoSuchFieldException here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
    }

    /** Starts an activity with string extras given as name, value pairs, and settles it. */
    protected <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that this one started last, checked to be of the given class. */
    protected static Intent started(Activity activity, Class<?> type) {
        // Takes the intent off the queue, so each call sees the next start; with none started it
        // is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a holder; any other row gives null and throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
