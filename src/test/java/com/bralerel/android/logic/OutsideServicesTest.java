/*
 * Each test shares one MockWebServer. setUp waits for the start's own failed install report,
 * starts the server on a free loopback port and points the JVM's HTTP proxy at it, so an install
 * report arrives with its absolute URL as the request path. tearDown removes the proxy settings
 * and shuts the server down. The install tests drive FirstTime and read the firstTime preference.
 * The upload tests install a dispatcher that stores each PUT body in objects by path, decoding
 * aws-chunked bodies first, and inject an uploader that talks to it. The last test checks the
 * installation id file.
 */
package com.bralerel.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.bralerel.android.HostApplication;
import com.bralerel.android.ui.MainActivity;
import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.selvolio.android.data.Installation;
import com.selvolio.android.data.LogUploadException;
import com.selvolio.android.data.LogUploader;
import com.selvolio.android.logic.CharonVpnLog;
import com.selvolio.android.logic.VpnErrorState;
import com.selvolio.android.logic.VpnState;
import com.selvolio.android.logic.VpnStateService;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okio.Buffer;
import okio.ByteString;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The install report and the log upload, against servers on loopback: the install server played
 * by MockWebServer as the JVM's HTTP proxy, and S3 by MockWebServer answering each PUT with the
 * body's MD5 as ETag.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
    private final HostApplication app = HostApplication.app();
    private final MockWebServer server = new MockWebServer();
    /**
     * This is a concurrent map because the dispatcher writes from the server's threads while the
     * test thread reads.
     */
    private final Map<String, ByteString> objects = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // The start's own install report finds no server (the hosts file knows no such name).
        HostApplication.awaitLog("FirstTime", "First time request failed");
        // Port 0 lets the system choose a free port; getPort() then supplies it to both the proxy
        // settings and the S3 endpoint.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * Reads the firstTime preference, defaulting to false when it is absent; the first test shows
     * it turns true only after a 200 answer.
     */
    private boolean reported() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstTime", false);
    }

    @Test
    public void installReportIsRetriedUntilTheServerAnswers200() throws Exception {
        // The first queued answer is 500 and the second is the default 200, so the first execute
        // fails and the second succeeds.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        FirstTime firstTime = new FirstTime(app);
        firstTime.execute();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        // The udid must be the installation id and vn the version 1.0; the bvr value itself is not
        // checked.
        assertTrue(request.getPath(), request.getPath().startsWith("http://app-site.example/android-install?udid="
                + Installation.getInstance(app).id() + "&vn=1.0&bvr="));
        assertTrue(request.getPath().contains("&pm=") && request.getPath().contains("&l="));
        assertEquals("android-adblock", request.getHeader("User-Agent"));
        // Waiting for this log line makes sure the failed attempt has finished before the
        // preference is read.
        HostApplication.awaitLog("FirstTime", "code 500");
        assertFalse(reported());

        // The same FirstTime object is executed again, as a retry, and now receives the queued
        // 200.
        firstTime.execute();
        server.takeRequest(5, TimeUnit.SECONDS);
        // Success shows up as a Tracker hit with the first-time event, and after it the preference
        // is set.
        HostApplication.awaitLog("Tracker", "&ea=first-time");
        assertTrue(reported());
    }

    @Test
    public void noInstallReportWithoutANetwork() throws Exception {
        // With no active network, FirstTime must send nothing; the 500 ms poll returning null
        // shows that no request arrived.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new FirstTime(app).execute();
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    /** S3 on loopback: a PUT stores the object under its path and answers with the body's MD5. */
    private LogUploader s3Uploader() {
        // A dispatcher replaces the response queue, so this code answers every request regardless
        // of order.
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                // The body is read from a clone, which leaves the recorded request's own body
                // unconsumed.
                Buffer body = request.getBody().clone();
                ByteString object = body.snapshot();
                // This header value marks a body in aws-chunked framing; any other body is already
                // the stored object.
                if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(request.getHeader("x-amz-content-sha256"))) {
                    // aws-chunked: "<hex size>;chunk-signature=<sig>" CRLF, the bytes, CRLF; size 0 ends.
                    Buffer decoded = new Buffer();
                    try {
                        // Example: "5;chunk-signature=ab" CRLF "hello" CRLF "0;..." parses hex 5
                        // and copies the five bytes "hello". The update clause reads the CRLF that
                        // follows them, and the next size line parses to 0, which ends the loop
                        // with "hello" decoded.
                        for (long size; (size = Long.parseLong(body.readUtf8LineStrict().split(";")[0], 16)) > 0;
                                body.readUtf8LineStrict()) {
                            decoded.write(body, size);
                        }
                    } catch (IOException e) {
                        // A body that ends before a line break or before the announced bytes
                        // raises EOFException, and the server answers 400.
                        return new MockResponse().setResponseCode(400);
                    }
                    object = decoded.readByteString();
                }
                // With path-style access the path is "/bucket/key", so objects are keyed by bucket
                // and key; a second PUT to the same path replaces the first.
                objects.put(request.getPath(), object);
                // The hex digest is wrapped in double quotes, the form an ETag header value takes.
                return new MockResponse().setHeader("ETag", "\"" + object.md5().hex() + "\"");
            }
        });
        // Fixed credentials are enough because this server checks no signature.
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("key", "secret"));
        s3.setEndpoint("http://127.0.0.1:" + server.getPort());
        s3.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        return new LogUploader(new TransferManager(s3));
    }

    @Test
    public void eachNewErrorIsReportedOnceWithItsLogUploaded() throws Exception {
        // mLogUploader is static, hence set with a null target, and is replaced by reflection so
        // the app uploads to the loopback server.
        Field uploader = AdblockApplication.class.getDeclaredField("mLogUploader");
        uploader.setAccessible(true);
        uploader.set(null, s3Uploader());
        // The zipped upload must contain exactly these bytes.
        Files.write("charon says hello".getBytes(), new File(CharonVpnLog.getPath(app)));
        Robolectric.buildActivity(MainActivity.class).setup();
        VpnStateService service = HostApplication.vpnStateService();
        // The sequence is AUTH_FAILED, CONNECTED, NO_ERROR, then AUTH_FAILED again, with the
        // looper idled after each step. Expecting two auth-error hits means that the same error,
        // coming back after it was cleared, counts as new.
        service.setError(VpnErrorState.AUTH_FAILED);
        ShadowLooper.idleMainLooper();
        service.setState(VpnState.CONNECTED);
        ShadowLooper.idleMainLooper();
        service.setError(VpnErrorState.NO_ERROR);
        ShadowLooper.idleMainLooper();
        service.setError(VpnErrorState.AUTH_FAILED);
        ShadowLooper.idleMainLooper();
        assertEquals(2, HostApplication.hits().stream().filter(hit -> hit.contains("&ea=network-auth-error")).count());

        // Example: the log name is "<id>.AUTH_FAILED.charon.log", and it is stored as
        // "/adblock-android-logs/1.0/<id>.AUTH_FAILED.charon.log.zip".
        String name = Installation.getInstance(app).id() + ".AUTH_FAILED.charon.log";
        // Two uploads, one at a time: once the second has arrived, the first is stored.
        assertEquals("PUT", server.takeRequest(10, TimeUnit.SECONDS).getMethod());
        assertEquals("PUT", server.takeRequest(10, TimeUnit.SECONDS).getMethod());
        ByteString object = objects.get("/adblock-android-logs/1.0/" + name + ".zip");
        // The stored object is read as a zip whose first entry carries the log's name and content.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(object.toByteArray()));
        ZipEntry entry = zip.getNextEntry();
        assertEquals(name, entry.getName());
        assertEquals("charon says hello", new String(ByteStreams.toByteArray(zip), Charsets.UTF_8));
    }

    @Test(expected = LogUploadException.class)
    public void aMissingLogEndsInLogUploadException() {
        // A path that does not exist must end in LogUploadException instead of a normal return.
        s3Uploader().uploadFile("adblock-android-logs", "1.0/ID.GENERIC_ERROR.charon.log",
                new File(app.getFilesDir(), "missing.log").getPath());
    }

    @Test
    public void installationIdIsBase32KeptAndReplacedWhenLowercase() throws Exception {
        // The id is stored as text in the INSTALLATION file in the app's files directory.
        File file = new File(app.getFilesDir(), "INSTALLATION");
        // A fresh instance has no id kept in memory, so a second instance returning the same id
        // shows that the id is read back from the file.
        String id = new Installation(app) {}.id();
        // The id is 26 characters from A-Z and 2-7, the base32 alphabet: 26 × 5 = 130 bits.
        assertTrue(id, id.matches("[A-Z2-7]{26}"));
        assertEquals(id, new Installation(app) {}.id());

        // Lowercase letters fall outside that alphabet, so a new id replaces the stored value and
        // is written back over it, as the file check shows.
        Files.write("abcdefghijklmnopqrstuvwxyz".getBytes(), file);
        String replaced = new Installation(app) {}.id();
        assertTrue(replaced, replaced.matches("[A-Z2-7]{26}"));
        assertEquals(replaced, Files.toString(file, Charsets.UTF_8));
    }
}
