/*
 * Checks that the get-started button closes its screen and opens the plans screen by default, or
 * the credentials screen once a one-year subscription is owned. getStarted is run twice, so the
 * only change between the two results is the added purchase.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrerio.leoking.utils.IabHelper;
import com.evrerio.leoking.utils.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GettingStartedTest extends AppTest {

    /**
     * Builds a fresh screen each call and returns the class name of the activity that the click
     * starts.
     */
    private static String getStarted() {
        Activity screen = Robolectric.buildActivity(GettingStartedActivity.class).setup().get();
        screen.findViewById(R.id.button_getstarted).performClick();
        assertTrue(screen.isFinishing());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void getStartedOpensPlansUnlessSubscribed() {
        assertEquals(SubscriptionActivity.class.getName(), getStarted());
        IabHelper.addOwnedPurchase(new Purchase("{\"productId\":\"oneyearsubscription\",\"orderId\":\"o1\",\"purchaseToken\":\"t\"}", "sig"));
        assertEquals(CredentialAcivity.class.getName(), getStarted());
    }
}
