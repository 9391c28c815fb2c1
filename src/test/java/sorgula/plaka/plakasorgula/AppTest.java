/*
 * Robolectric tests drive the app's screens against a local PlakaServer that keeps its files in a
 * temporary folder. Each test starts the server on a free port and points the HTTP proxy at it, so
 * plain http requests to any host land there. AsyncTask background work goes into a paused
 * executor. Helpers seed files, open screens and click views, then settle the looper and run the
 * queued network tasks so replies arrive before assertions. Tests check screen text, snackbars,
 * which fragment is shown and the files the server wrote.
 */
package sorgula.plaka.plakasorgula;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.*;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import plakaserver.PlakaServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Snackbar text the tests expect after the server accepts a request.
     */
    private static final String THANKS = "Talebiniz alınmıştır. Teşekkürler!";
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so server files never carry
     * over between tests.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();
    /**
     * Background tasks wait here until runAll, so a test decides when requests reach the server,
     * and hasQueuedTasks shows whether one was sent.
     */
    private final PausedExecutorService net = new PausedExecutorService();
    /**
     * FirebaseInstanceId here keeps one token per instance, so this equals the token the app sends
     * and names the device file the server looks up.
     */
    private final String token = FirebaseInstanceId.getInstance().getToken();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next lines.
        server = PlakaServer.start(0, data.getRoot());
        // A JVM-wide proxy only affects plain http, and it sends every such URL connection,
        // whatever its host, to the server's /plaka.php and /pl/ paths.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // This must happen before any screen opens, or the first request would escape the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(net);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Clicks and lifecycle calls post to the looper first. runAll then performs the HTTP calls,
     * and the second idle delivers their results to the UI.
     */
    private void settle() {
        shadowOf(getMainLooper()).idle();
        net.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private File file(String path) {
        // Only the parent folders are made, so Files.write can create the file itself.
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    private void register(String... messages) throws Exception {
        // The device file has the server's layout: the plate, then yes for the switch. With no
        // messages, the messages file is empty but exists.
        Files.write(file("devices/" + token).toPath(), Arrays.asList("34 ABC 123", "yes"));
        Files.write(file("messages/34 ABC 123.txt").toPath(), Arrays.asList(messages));
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup runs create through resume, and settle then finishes whatever requests the screen
        // sends on start.
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    private Object shown(MainActivity activity) {
        // Tells the settings fragment (ayarlar) apart from MapsActivity after a reply.
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private String snackbar(Activity activity) {
        return text(activity, android.support.design.R.id.snackbar_text);
    }

    private void answerDelete(MainActivity activity, int button) {
        // The click settles before the dialog is answered. Afterwards only the looper is idled, so
        // any delete request stays queued for the caller.
        click(activity, R.id.button3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launcherShowsSettings() {
        assertTrue(shown(open(MainActivity.class)) instanceof ayarlar);
    }

    @Test
    public void settingsShowMyPlateAndPhoto() throws Exception {
        register();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file("pl/" + token + ".png"));
        MainActivity activity = open(MainActivity.class);
        assertEquals("34 ABC 123", text(activity, R.id.mylicenseplate));
        ImageView photo = (ImageView) activity.findViewById(R.id.profile_image);
        // The drawable waits on real time, not only on queued tasks, so each round sleeps and
        // advances the looper: up to 100 rounds of 50 ms, about 5 s.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void savedPlateComesBackOnNextStart() throws Exception {
        // Nothing is registered, so the screen starts without a saved plate.
        MainActivity activity = open(MainActivity.class);
        ((EditText) activity.findViewById(R.id.mylicenseplate)).setText("06 XYZ 34");
        ((Switch) activity.findViewById(R.id.checkBox)).setChecked(true);
        click(activity, R.id.buttonup);
        assertEquals(THANKS, snackbar(activity));
        assertTrue(shown(activity) instanceof MapsActivity);
        // The server writes the posted plate and onoff value as the device file's two lines.
        assertEquals(Arrays.asList("06 XYZ 34", "yes"), Files.readAllLines(file("devices/" + token).toPath()));
        // A second screen asks the server for the plate again and must show the saved one.
        assertEquals("06 XYZ 34", text(open(MainActivity.class), R.id.mylicenseplate));
    }

    @Test
    public void messagesScreenShowsMyMessages() throws Exception {
        register("Farlarınız açık kaldı", "Aracınız yolu kapatıyor");
        assertEquals("Farlarınız açık kaldı\nAracınız yolu kapatıyor", text(open(mesajlar.class), R.id.textView4));
    }

    @Test
    public void deleteRemovesMyMessages() throws Exception {
        register("Farlarınız açık kaldı");
        MainActivity activity = open(MainActivity.class);
        answerDelete(activity, BUTTON_POSITIVE);
        // answerDelete left the delete request queued, so it runs here.
        settle();
        assertEquals(THANKS, snackbar(activity));
        assertTrue(shown(activity) instanceof MapsActivity);
        // The server deleted the messages file, so it answers with its no-messages text.
        assertEquals("Mesajınız yok", text(open(mesajlar.class), R.id.textView4));
    }

    @Test
    public void refusedRequestsKeepTheSettingsScreen() {
        MainActivity activity = open(MainActivity.class);
        // Nothing is registered here. The server refuses an update with an empty plate, and it
        // answers a delete with "Kayıtlı plaka yok".
        click(activity, R.id.buttonup);
        answerDelete(activity, BUTTON_NEGATIVE);
        // Declining the dialog must send no request.
        assertFalse(net.hasQueuedTasks());
        answerDelete(activity, BUTTON_POSITIVE);
        settle();
        assertEquals("Lütfen daha sonra tekrar deneyin", snackbar(activity));
        assertTrue(shown(activity) instanceof ayarlar);
    }

    @Test
    public void repliesAfterTheScreenIsLeftAreKept() throws Exception {
        register("Farlarınız açık kaldı");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // No settle here, so the request is still queued when the screen stops, and its reply
        // reaches a stopped activity.
        screen.get().findViewById(R.id.buttonup).performClick();
        screen.pause().stop();
        settle();
        assertTrue(shown(screen.get()) instanceof MapsActivity);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        answerDelete(screen.get(), BUTTON_POSITIVE);
        // The activity is destroyed before the delete runs, yet the server still removes the
        // messages file.
        screen.pause().stop().destroy();
        settle();
        assertFalse(file("messages/34 ABC 123.txt").exists());
    }

    @Test
    public void supportOpensTheStoreOrItsWebPage() {
        MainActivity activity = open(MainActivity.class);
        click(activity, R.id.destek);
        // By default Robolectric starts intents without checking that anything handles them, so
        // the market link is recorded as is.
        assertEquals("market://details?id=sorgula.plaka.plakasorgula&hl=tr", shadowOf(activity).getNextStartedActivity().getDataString());
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=sorgula.plaka.plakasorgula&hl=tr");
        // From here an unresolved intent fails to start. Only the web intent gets a handler, so
        // the second click must fall back to the store web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        click(activity, R.id.destek);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void cardOpensThePhotoScreen() {
        MainActivity activity = open(MainActivity.class);
        click(activity, R.id.cardView);
        // Only the started component's class is checked, not the intent's extras.
        assertEquals(photo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
