/*
 * Checks the plans screen: which plans are listed, what the forward arrow does for no selection,
 * for a free trial and for a paid plan, and how an owned purchase is stored and reported. open
 * builds the screen and waits until the plan list has its adapter; forward selects a row by index
 * and then presses the arrow. Purchases are added through IabHelper before open, so the new screen
 * sees them.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import com.evrerio.leoking.entity.Plans;
import com.evrerio.leoking.utils.IabHelper;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SubscriptionTest extends AppTest {

    /**
     * Set by open; each call replaces them with a freshly built screen and its list.
     */
    private SubscriptionActivity screen;
    private ListView list;

    private void open() {
        screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        list = screen.findViewById(R.id.listView_plans);
        waitUntil(() -> list.getAdapter() != null);
    }

    private void forward(int plan) {
        // A negative index leaves the selection untouched, so the arrow is pressed with no plan
        // chosen.
        if (plan >= 0) list.performItemClick(null, plan, plan);
        screen.findViewById(R.id.imageViewforward).performClick();
    }

    @Test
    public void plansTrialAndUnpaidPlan() {
        open();
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"Free Trial", "Monthly Subscription", "One Year Subscription"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], ((Plans) list.getAdapter().getItem(i)).getName());
        forward(-1);
        assertEquals("Please select a plan to proceed.", ShadowToast.getTextOfLatestToast());
        // The monthly plan with no owned purchase starts no screen and keeps the plans screen
        // open.
        forward(1);
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
        // The free trial opens WebViewActivity at the trial URL and finishes this screen.
        forward(0);
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app.example/trial/mobiletrial", next.getStringExtra("url"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseIsStoredAndRecordedByPlan() {
        String json = "{\"productId\":\"monthlysubscription\",\"orderId\":\"o1\",\"purchaseToken\":\"p\"}";
        IabHelper.addOwnedPurchase(new Purchase(json, "sig"));
        open();
        forward(1);
        Intent next = nextStarted();
        assertEquals(CredentialAcivity.class.getName(), next.getComponent().getClassName());
        // The credentials screen is opened with activity_mode 3 after a purchase.
        assertEquals(3, next.getIntExtra("activity_mode", 0));
        assertEquals("sig", PreferencesManager.getValueForKey("signature"));
        // purchase_data holds the purchase JSON encoded as Base64; decoding it gives back the
        // exact string that was added.
        assertEquals(json, new String(Base64.decode(PreferencesManager.getValueForKey("purchase_data"), Base64.DEFAULT)));
        assertTrue(logged("KahunaAnalytics", "current_plan=1 month") && logged("Kochava", "subscription_1month"));
        // Only the event for the plan that was bought is logged, not the yearly one.
        assertFalse(logged("Kochava", "subscription_1year"));

        // A second, yearly purchase is added, and a fresh screen is opened before choosing plan 2.
        IabHelper.addOwnedPurchase(new Purchase("{\"productId\":\"oneyearsubscription\"}", "sig2"));
        open();
        forward(2);
        assertTrue(logged("KahunaAnalytics", "current_plan=Yearly") && logged("Kochava", "subscription_1year"));
    }

    @Test
    public void memberLinkAndCross() {
        open();
        // The already-a-member link opens the credentials screen and closes plans.
        screen.findViewById(R.id.AlreadyMemberTextView).performClick();
        assertEquals(CredentialAcivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        open();
        // The cross only closes the screen and starts nothing.
        screen.findViewById(R.id.imageViewcross).performClick();
        assertTrue(screen.isFinishing());
        assertNull(nextStarted());
    }
}
