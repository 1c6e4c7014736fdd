package tw.com.fm971.hakka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import tw.com.fm971.hakka.entities.HakkaRadioApp;

/** Splash and privacy consent, from the manifest's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensPolicyUntilAgreed() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HakkaRadioApp);
        assertEquals(320 / 720.0, HakkaRadioApp.ResizeWRate, 1e-9);
        assertEquals(PolicyMainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainOnceAgreed() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("isAgree", true).commit();
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void policyShowsPageAndStoresAgreement() {
        Activity policy = Robolectric.buildActivity(PolicyMainActivity.class).setup().get();
        policy.findViewById(R.id.go2policypage).performClick();
        Intent page = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://"));

        policy.findViewById(R.id.agree2mainactivity).performClick();
        assertTrue(policy.getSharedPreferences("tw.com.fm971.hakka", 0).getBoolean("isAgree", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }
}
