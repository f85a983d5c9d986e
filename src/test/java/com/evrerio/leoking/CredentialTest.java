/*
 * Tests CredentialAcivity against the stub backend: sign-in, account creation, forgotten password
 * and subscription restore. enter fills both fields and taps the login button. Checks made on the
 * device are asserted at once, while server answers are awaited through waitToast or started.
 * purchase builds a subscription Purchase from JSON carrying the given token.
 */
package com.evrerio.leoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrerio.leoking.utils.IabHelper;
import com.evrerio.leoking.utils.PreferencesManager;
import com.evrerio.leoking.utils.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CredentialTest extends AppTest {

    private CredentialAcivity screen;

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(CredentialAcivity.class, intent).setup().get();
    }

    private void enter(String email, String password) {
        ((EditText) screen.findViewById(R.id.EmailEditText)).setText(email);
        ((EditText) screen.findViewById(R.id.PasswordEditText)).setText(password);
        screen.findViewById(R.id.LoginButton).performClick();
    }

    private static void waitToast(String text) {
        // Server replies arrive asynchronously, so the toast is polled for rather than read once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Class<?> kind) {
        Intent[] next = new Intent[1];
        // A one-element array, because the lambda may only capture effectively final variables.
        // getNextStartedActivity removes the intent it returns, so it is kept here rather than
        // fetched again.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(kind.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Purchase purchase(String token) {
        return new Purchase("{\"productId\":\"monthlysubscription\",\"orderId\":\"o1\",\"purchaseToken\":\""
                + token + "\"}", "sig");
    }

    @Test
    public void signInChecksInOrderThenShowsRejection() {
        open(null);
        // Checks run in order. "member@" fails the email check first. Then an empty password
        // fails, and 4 characters fail the length check. 5 characters pass locally and reach the
        // server, which rejects them.
        enter("member@", "secret1");
        assertEquals(screen.getString(R.string.please_enter_the_valid_emali_id_), ShadowToast.getTextOfLatestToast());
        enter("member@mail.example", "");
        assertEquals(screen.getString(R.string.please_enter_the_valid_password_), ShadowToast.getTextOfLatestToast());
        enter("member@mail.example", "abcd");
        assertEquals(screen.getString(R.string.please_enter_the_valid_password_length), ShadowToast.getTextOfLatestToast());
        enter("member@mail.example", "abcde");
        waitToast("Invalid email or password.");
        // A rejected sign-in must leave no token behind.
        assertNull(PreferencesManager.getValueForKey("auth_token"));
    }

    @Test
    public void signInStoresTokenAndOpensFeed() {
        open(null);
        enter("member@mail.example", "secret1");
        Intent next = started(NavigationActivity.class);
        // The default is true, so this passes only if the extra is explicitly false.
        assertFalse(next.getBooleanExtra(NavigationActivity.EXTRA_ISABOUTMEFRAGMENT, true));
        assertNotNull(PreferencesManager.getValueForKey("auth_token"));
        assertTrue(logged("KahunaAnalytics", "setUsernameAndEmail: member@mail.example, member@mail.example"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedCreateAccountClosesSpinner() {
        open(new Intent().putExtra(CredentialAcivity.EXTRA_ACTIVITY_MODE, CredentialAcivity.MODE_CREATE_ACCOUNT));
        // Stopped after the screen opens, so only the create request fails. The spinner must then
        // be dismissed.
        backend.stop();
        enter("new@mail.example", "secret2");
        waitToast("Could not create new user account.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createAccountSendsPurchaseAndOpensAboutMe() {
        // A pending purchase is stored before the screen opens, as Base64 of the purchase JSON
        // together with its signature.
        PreferencesManager.setValueForKey("signature", "sig");
        PreferencesManager.setValueForKey("purchase_data",
                Base64.encodeToString(purchase("new-purchase-token").getOriginalJson().getBytes(), Base64.DEFAULT));
        open(new Intent().putExtra(CredentialAcivity.EXTRA_ACTIVITY_MODE, CredentialAcivity.MODE_CREATE_ACCOUNT));
        enter("member@mail.example", "secret1");
        String taken = "An account already exists for this email.";
        // A taken email is reported in an alert dialog rather than a toast, so the dialog's
        // message is awaited.
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && taken.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        assertNull(PreferencesManager.getValueForKey("auth_token"));
        enter("new@mail.example", "secret2");
        Intent next = started(NavigationActivity.class);
        // The default is false, so only an explicit true passes: a new account goes to the
        // about-me section.
        assertTrue(next.getBooleanExtra(NavigationActivity.EXTRA_ISABOUTMEFRAGMENT, false));
        assertNotNull(PreferencesManager.getValueForKey("auth_token"));
    }

    @Test
    public void forgotPasswordSendsMailAndReturnsToSignIn() {
        open(null);
        Button button = screen.findViewById(R.id.LoginButton);
        screen.findViewById(R.id.ForgotTextView).performClick();
        assertEquals("Send", button.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.PasswordEditText).getVisibility());
        // In forgot mode the password field is hidden, but the email format check still runs
        // first.
        enter("nobody", "");
        assertEquals(screen.getString(R.string.please_enter_the_valid_emali_id_), ShadowToast.getTextOfLatestToast());
        enter("nobody@mail.example", "");
        waitToast("No account exists for this email.");
        assertEquals("Send", button.getText().toString());
        enter("member@mail.example", "");
        waitToast("Email has been sent.");
        // ACTIVITY_MODE is static and is read from the class, not the screen.
        assertEquals(CredentialAcivity.MODE_SIGNIN, CredentialAcivity.ACTIVITY_MODE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.PasswordEditText).getVisibility());
        assertEquals(screen.getString(R.string.log_in), button.getText().toString());
    }

    @Test
    public void restoreSubscription() {
        open(null);
        View restore = screen.findViewById(R.id.RestoreTextView);
        restore.performClick();
        // With no owned purchase, the toast appears at once, without a server call.
        assertEquals("There is no subcription to restore.", ShadowToast.getTextOfLatestToast());
        // The owned purchases are cleared again in AppTest's @After. A token already tied to an
        // account brings the login hint; another token reopens this screen in create-account mode.
        IabHelper.addOwnedPurchase(purchase("member-purchase-token"));
        restore.performClick();
        waitToast("Account already exists for the payment ID, Please try login.");
        IabHelper.addOwnedPurchase(purchase("other-purchase-token"));
        restore.performClick();
        assertEquals(CredentialAcivity.MODE_CREATE_ACCOUNT, started(CredentialAcivity.class)
                .getIntExtra(CredentialAcivity.EXTRA_ACTIVITY_MODE, 0));
    }
}
