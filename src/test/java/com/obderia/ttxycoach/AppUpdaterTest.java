/*
 * Runs the app update from the about screen: a newer version in the server's versions table is
 * offered in a dialog, its APK is downloaded to external storage, its signature is compared with
 * the installed app's, and only a match reaches the installer. setUp mounts external storage,
 * clears FileProvider's cached roots and publishes the newer version before each test.
 * acceptUpdate and idleUntilTheBarHides carry a test through the offer and the download. The
 * nested shadow replaces one step of the framework's APK signature check so it can run on the JVM.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;

/**
 * A7: AppUpdater (run from AboutUs) offers the stand-in's newer version, downloads its APK, checks the
 * signature against the installed app's and hands the file to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdaterTest.ShadowMemoryMappedFileDataSource.class)
public class AppUpdaterTest {

    /**
     * The framework's APK signature check maps the file into a DirectByteBuffer, which the JVM's
     * java.nio doesn't let Android's code build: the same bytes are read from the file instead.
     */
    @Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
    public static class ShadowMemoryMappedFileDataSource {
        @RealObject
        private Object real;

        /**
         * Reads size bytes at mFilePosition plus offset with a positional channel read, flips the
         * buffer so it is read from its start, and passes it to the digester's consume.
         */
        @Implementation
        protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester,
                long offset, int size) throws Exception {
            FileDescriptor fd = ReflectionHelpers.getField(real, "mFd");
            long position = ReflectionHelpers.getField(real, "mFilePosition");
            ByteBuffer bytes = ByteBuffer.allocate(size);
            new FileInputStream(fd).getChannel().read(bytes, position + offset);
            bytes.flip();
            ReflectionHelpers.callInstanceMethod(digester, "consume",
                    ReflectionHelpers.ClassParameter.from(ByteBuffer.class, bytes));
        }
    }

    private ApiServer server;
    /**
     * The APK in the test resources that the server offers for download.
     */
    private File served;
    /**
     * The path where the download is expected to land. Its absence shows that a rejected or failed
     * download left no file.
     */
    private File downloaded;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Called here as well as after each test, so the first test also starts with no cached
        // roots.
        forgetFileProviderRoots();
        served = new File(ApiServer.class.getResource("/ttxy_coach.apk").toURI());
        downloaded = new File(Environment.getExternalStorageDirectory(), "download/ttxy_coach.apk");
        // a newer version is published
        JsonObject version = server.table("versions").get(0).getAsJsonObject();
        // 1.1 is newer than the installed 1.0 the about screen shows, so the check offers an
        // update.
        version.addProperty("versionCode", "1.1");
        version.addProperty("versionDesc", "1.1 新增训练评分");
    }

    /** FileProvider keeps the roots it resolved (one test's external storage) in a static map. */
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** The installed app as signed by the given signatures. */
    private static void installedSignedBy(Signature[] signatures) {
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        // Sets the signatures on the package info the package manager returns, so the updater
        // compares the download against these.
        shadowOf(pm).getInternalMutablePackageInfo("com.obderia.ttxycoach").signatures = signatures;
    }

    /** AboutUs' check version, and 确定 on the update offered. */
    private AboutUs acceptUpdate() {
        AboutUs activity = Robolectric.buildActivity(AboutUs.class).setup().get();
        activity.findViewById(R.id.check_version_layout).performClick();
        // The offer dialog appears only after the version answer arrives, so the test waits for
        // it.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.1 新增训练评分", ((TextView) offer.findViewById(R.id.dialog_content)).getText().toString());
        offer.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ProgressBar progressBar(View view) {
        // A depth-first search of the view tree. It returns the first ProgressBar found, or null
        // when there is none.
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar bar = progressBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    private static void idleUntilTheBarHides(AboutUs activity) {
        ProgressBar bar = progressBar(activity.getWindow().getDecorView());
        // The bar is found once, before waiting. The wait ends when the download work hides it,
        // whether the download succeeded or failed.
        StandIn.idleUntil(() -> bar.getVisibility() != View.VISIBLE);
    }

    @Test
    public void offersDownloadsChecksTheSignatureAndHandsTheApkToTheInstaller() throws Exception {
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        // The installed signatures are taken from the served APK itself, so the check after the
        // download passes.
        installedSignedBy(pm.getPackageArchiveInfo(served.getPath(), PackageManager.GET_SIGNATURES).signatures);
        AboutUs activity = acceptUpdate();
        idleUntilTheBarHides(activity);

        // The downloaded file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.obderia.ttxycoach.provider", install.getData().getAuthority());
        // Masks out the read grant flag, so other flags on the Intent do not affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void anApkOfAnotherSignerOrAFailedDownloadReachesNoInstaller() {
        // Installed signatures that differ from the APK's, so the downloaded file is rejected.
        installedSignedBy(new Signature[]{new Signature("0102030405")});
        AboutUs foreign = acceptUpdate();
        idleUntilTheBarHides(foreign);
        assertNull(shadowOf(foreign).getNextStartedActivity());
        // The rejected APK is not left in the download folder.
        assertFalse(downloaded.exists());

        // the version names an APK that the server doesn't have: the overlay goes, nothing installs
        server.table("versions").get(0).getAsJsonObject()
                .addProperty("downloadUrl", "http://www.service.example/app/download/missing.apk");
        // This run's download fails, so the bar is hidden, a failure toast is shown and nothing is
        // installed.
        AboutUs failed = acceptUpdate();
        idleUntilTheBarHides(failed);
        assertEquals("下载失败，请确认网络是否正常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertFalse(downloaded.exists());
    }
}
