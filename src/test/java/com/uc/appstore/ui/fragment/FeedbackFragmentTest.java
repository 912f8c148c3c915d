/*
 * Tests the feedback form of SuggestionFeedback, opened as from the settings screen, against the
 * catalogue server of StoreTestBase. submit builds a new form for each attempt, fills both fields
 * and taps sure; the latest toast and the server's recorded posts then show the outcome. The
 * single test runs its cases in order and stops the server only before the last one, so that only
 * that post fails.
 */
package com.uc.appstore.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.uc.appstore.Phone;
import com.uc.appstore.R;
import com.uc.appstore.StoreTestBase;
import com.uc.appstore.ui.SuggestionFeedback;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback form of SuggestionFeedback, as opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest extends StoreTestBase {
	private static Activity submit(String suggestion, String contact) {
		// The key_fromwhere extra "setting" opens the form as the settings screen does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestionFeedback.class).putExtra("key_fromwhere", "setting");
		Activity form = Robolectric.buildActivity(SuggestionFeedback.class, intent).setup().get();
		((EditText) form.findViewById(R.id.editText1)).setText(suggestion);
		((EditText) form.findViewById(R.id.editText2)).setText(contact);
		// Resetting first means toasted sees only a toast raised by this submission.
		ShadowToast.reset();
		form.findViewById(R.id.sure).performClick();
		return form;
	}

	private static boolean toasted(Activity form, int text) {
		return form.getString(text).equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts the recorded posts to the advice endpoint, whatever their content.
	 */
	private int advice() {
		int n = 0;
		for (Map<String, String> post : server.posts) {
			if (post.get("path").endsWith("/advice/post.json")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void suggestionIsRefusedWhenEmptyPostedOtherwiseAndKeptWhenThePostFails() {
		// A blank suggestion is refused with the suggestion_empty toast and never posted, so the
		// count stays at 0.
		Activity empty = submit("  ", "13800000000");
		assertTrue(toasted(empty, R.string.suggestion_empty));
		assertEquals(0, advice());

		Activity withContact = submit(" 希望多些游戏 ", "13800000000");
		assertTrue(Phone.waitFor(() -> withContact.isFinishing(), 10000));
		assertTrue(toasted(withContact, R.string.suggestion_success));
		Map<String, String> post = server.posts.get(server.posts.size() - 1);
		// The suggestion is sent trimmed: " 希望多些游戏 " arrives as "希望多些游戏".
		assertEquals("希望多些游戏", post.get("sug"));
		assertEquals("13800000000", post.get("contact"));

		Activity noContact = submit("下载很快", "");
		assertTrue(Phone.waitFor(() -> noContact.isFinishing(), 10000));
		assertTrue(toasted(noContact, R.string.suggestion_success));
		// An empty contact is still posted, as an empty field.
		assertEquals("", server.posts.get(server.posts.size() - 1).get("contact"));

		// With the server gone the post fails. The failed toast shows, the form stays open with
		// its text, and the latest dialog is no longer showing.
		server.stop();
		Activity refused = submit("下载很快", "");
		assertTrue(Phone.waitFor(() -> toasted(refused, R.string.suggestion_failed), 10000));
		assertFalse(refused.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, refused.findViewById(R.id.editText1).getVisibility());
		assertEquals("下载很快", ((EditText) refused.findViewById(R.id.editText1)).getText().toString());
	}
}
