/*
 * Exercises the feedback form. The send button turns on only once a category is picked, text is
 * written and the contact has at least four characters, and sending closes the screen with a
 * thank-you toast. pickFirstCategory opens the category dialog and clicks the text view of the
 * first row, which it builds directly from the list's adapter with getView. Text made only of
 * spaces still turns the button on, but sending it is refused with a toast and the screen stays
 * open.
 */
package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private static void pickFirstCategory(FeedbackV2Activity feedback) {
        feedback.findViewById(R.id.cl_type).performClick();
        // The latest dialog is the category chooser that the cl_type click just opened.
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.lsv_op);
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.tv_common_item).performClick();
    }

    @Test
    public void sendFeedbackOnceCategoryTextAndContactAreGiven() {
        TestSupport.register();
        FeedbackV2Activity feedback = Robolectric.buildActivity(FeedbackV2Activity.class).setup().get();
        TextView send = feedback.findViewById(R.id.tv_commit);
        // Send starts off and stays off after the content and again after the contact, so neither
        // field alone is enough.
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The coins did not arrive.");
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("me@mail.example");
        assertFalse(send.isEnabled());
        pickFirstCategory(feedback);
        // The first category's label is copied into tv_type, and only then does send turn on.
        assertEquals("Coins and rewards", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(send.isEnabled());
        send.performClick();
        // The submit request goes over the network, so the test polls until the screen finishes.
        waitFor(feedback::isFinishing);
        assertEquals("Thank you! We have received your feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendStaysOffWithoutAnyOneAndRefusalIsShown() {
        TestSupport.register();
        FeedbackV2Activity feedback = Robolectric.buildActivity(FeedbackV2Activity.class).setup().get();
        TextView send = feedback.findViewById(R.id.tv_commit);
        EditText content = feedback.findViewById(R.id.et_content);
        EditText contact = feedback.findViewById(R.id.et_phone);
        pickFirstCategory(feedback);
        content.setText("Hello");
        contact.setText("abc");
        // A contact of 3 characters keeps send off and one of 4 turns it on, so the limit lies
        // between 3 and 4.
        assertFalse(send.isEnabled());
        contact.setText("abcd");
        assertTrue(send.isEnabled());
        content.setText("");
        // Clearing the content turns send off again, so the check runs on every text change.
        assertFalse(send.isEnabled());

        // Three spaces turn send on, because the field is not empty, but the click is refused with
        // a prompt toast and the screen does not finish.
        content.setText("   ");
        send.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please describe your problem", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
