package com.PelbeTia.quasar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static final String CATALOG = "{\"last\": ["
            + app("Quasar 3D", "com.PelbeTia.quasar3d") + ","
            + app("Nebula Drift", "com.PelbeTia.nebula") + ","
            + app("Comet Trail", "com.PelbeTia.comet") + "]}";

    private HttpServer server;
    private String body = CATALOG;
    private final AtomicInteger answered = new AtomicInteger();

    private static String app(String title, String packageName) {
        return "{\"title\": \"" + title + "\", \"icon\": \"i.png\", \"banner\": \"b.png\", \"packagename\": \""
                + packageName + "\", \"rank\": \"4.5\", \"author\": \"PelbeTia\"}";
    }

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port = Uri.parse(context.getString(R.string.catalog_url)).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            answered.incrementAndGet();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Idles the paused main looper until the condition holds or 5 s pass. */
    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private StartActivity startWithCards() throws InterruptedException {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView apps = activity.findViewById(R.id.apps_list);
        idleUntil(() -> apps.getAdapter() != null);
        layOut(apps);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsServedAppsExceptThisOne() throws Exception {
        StartActivity activity = startWithCards();
        RecyclerView apps = activity.findViewById(R.id.apps_list);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Nebula Drift", text(apps.getChildAt(0), R.id.card_title));
        assertEquals("Comet Trail", text(apps.getChildAt(1), R.id.card_title));
        assertEquals("PelbeTia", text(apps.getChildAt(1), R.id.card_author));
        assertEquals(View.GONE, activity.findViewById(R.id.apps_progress).getVisibility());
    }

    @Test
    public void responseWithoutLastShowsNoCards() throws Exception {
        body = "{\"first\": []}";
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleUntil(() -> answered.get() > 0);
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(((RecyclerView) activity.findViewById(R.id.apps_list)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apps_progress).getVisibility());
    }

    @Test
    public void tapOpensInstalledApp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.PelbeTia.comet";
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.PelbeTia.comet");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.PelbeTia.comet";
        resolve.activityInfo.name = "com.PelbeTia.comet.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, resolve);

        StartActivity activity = startWithCards();
        ((RecyclerView) activity.findViewById(R.id.apps_list)).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.PelbeTia.comet", started.getComponent().getPackageName());
        assertEquals("com.PelbeTia.comet.Main", started.getComponent().getClassName());
    }

    @Test
    public void tapOpensStorePageWhenNotInstalled() throws Exception {
        StartActivity activity = startWithCards();
        ((RecyclerView) activity.findViewById(R.id.apps_list)).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.PelbeTia.nebula", started.getDataString());
    }

    @Test
    public void backgroundTapSavesAndShowsScene() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Amber Quasar", text(activity.getWindow().getDecorView(), R.id.background_name));
        RecyclerView list = activity.findViewById(R.id.background_list);
        layOut(list);
        list.getChildAt(2).performClick();
        SharedPreferences prefs = activity.getSharedPreferences("quasar3d", Context.MODE_PRIVATE);
        assertEquals("2", prefs.getString("background_key", null));
        assertEquals("Violet Nebula", text(activity.getWindow().getDecorView(), R.id.background_name));
    }

    @Test
    public void slidersStartAtSavedValuesAndSaveOnRelease() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("quasar3d", Context.MODE_PRIVATE);
        prefs.edit().putString("petalscount_key", "8").commit();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        SeekBar petals = activity.findViewById(R.id.petals_bar);
        SeekBar speed = activity.findViewById(R.id.speed_bar);
        assertEquals(8, petals.getProgress());
        assertEquals(10, petals.getMax());
        assertEquals(25, speed.getProgress());
        assertEquals(50, speed.getMax());
        assertEquals("Stars count", labelAbove(petals));
        assertEquals("Speed", labelAbove(speed));

        petals.setProgress(7);
        shadowOf(petals).getOnSeekBarChangeListener().onStopTrackingTouch(petals);
        speed.setProgress(0);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals("7", prefs.getString("petalscount_key", null));
        assertEquals("1", prefs.getString("particlespeed_key", null));
    }

    private static String labelAbove(View bar) {
        ViewGroup parent = (ViewGroup) bar.getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(bar) - 1)).getText().toString();
    }
}
