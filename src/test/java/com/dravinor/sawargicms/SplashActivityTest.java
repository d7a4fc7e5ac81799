/*
 * Checks SplashActivity's update check against the site's update page. The default version leads
 * on to MainActivity, another version keeps the user on a dialog that Back does not close, and a
 * failed fetch starts nothing and shows a connection toast.
 */
package com.dravinor.sawargicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dravinor.sawargicms.Activity.MainActivity;
import com.dravinor.sawargicms.Activity.SplashActivity;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends SiteTest {
    @After
    public void resetVersion() {
        // The site reads this property on every request and it is JVM-wide, so it is cleared
        // before the next test.
        System.clearProperty("standin.update.version");
    }

    @Test
    public void currentVersionStartsMainActivity() {
        started(open(SplashActivity.class), MainActivity.class);
    }

    @Test
    public void otherVersionShowsUpdateDialogThatStays() {
        System.setProperty("standin.update.version", "1.1");
        SplashActivity splash = open(SplashActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void failedFetchShowsConnectionToast() throws Exception {
        // An empty key store yields a trust manager that accepts no certificate, so every HTTPS
        // handshake made through the default factory fails.
        KeyStore noCertificates = KeyStore.getInstance("PKCS12");
        noCertificates.load(null, null);
        TrustManagerFactory trustNone = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustNone.init(noCertificates);
        SSLContext untrusting = SSLContext.getInstance("TLS");
        untrusting.init(null, trustNone.getTrustManagers(), null);
        // The default factory is static, so it is saved here and put back in finally; otherwise
        // every later test in the JVM would inherit the failing one.
        SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(untrusting.getSocketFactory());
        try {
            SplashActivity splash = open(SplashActivity.class);
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertEquals("Can't Load This Session, Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
        }
    }
}
