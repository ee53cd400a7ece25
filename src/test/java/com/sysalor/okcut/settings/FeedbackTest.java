/*
 * These tests check the two feedback paths against a back end that stores each sent feedback as a
 * JSON file under target/backend-store/feedback. The form screen refuses empty content, sends
 * category, email, content and device info, and keeps the typed text when storing fails. The chat
 * screen, opened by a broadcast received on the settings screen, refuses a blank message and sends
 * a real one. The tests count files before and after a send to see whether anything was written,
 * and read the newest file to check its fields.
 */
package com.sysalor.okcut.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.FeedbackActivity;
import com.sysalor.okcut.activity.settings.SettingsActivity;
import com.sysalor.okcut.activity.settings.SettingsFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from the home screen's feedback row (HomeActivity.openFeedback -> SettingsFeedbackActivity.start). */
public class FeedbackTest extends AppTestBase {

    private static File[] stored() {
        // listFiles returns null when the path is missing or is a plain file, as the failure test
        // makes it; both cases become an empty array so counts still work.
        File[] files = new File("target/backend-store/feedback").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void sendsTypeEmailContentAndDeviceInfoAndRefusesEmptyContent() throws Exception {
        SettingsFeedbackActivity screen = launch(SettingsFeedbackActivity.class, new Intent(app, SettingsFeedbackActivity.class));
        // The folder is shared by every test, so only growth past this count shows a send.
        int before = stored().length;

        // empty content: a toast, nothing sent
        screen.findViewById(R.id.btn_fragment_feedback).performClick();
        idle(100);
        assertEquals(app.getString(R.string.settings_27), ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored().length);

        // The second category tile is expected to appear as type "2" in the stored JSON.
        screen.findViewById(R.id.tv_category_2_fragment_feedback).performClick();
        ((EditText) screen.findViewById(R.id.et_email_fragment_feedback)).setText("a@b.example");
        EditText content = screen.findViewById(R.id.et_content_fragment_feedback);
        content.setText("The brush is slow");
        idle(0); // butterknife lets the next click through once the looper has run
        screen.findViewById(R.id.btn_fragment_feedback).performClick();
        // The form clears its content field after a successful send, so this waits for the cleared
        // field as well as the new file.
        waitUntil(() -> stored().length > before && content.getText().length() == 0);

        File newest = null;
        // Picks the file with the latest modification time; with >=, a later file in the listing
        // wins a tie.
        for (File f : stored()) if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        String json = new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
        // Accepts the type field with or without a space after the colon.
        assertTrue(json, json.contains("\"type\":\"2\"") || json.contains("\"type\": \"2\""));
        assertTrue(json, json.contains("a@b.example"));
        assertTrue(json, json.contains("The brush is slow"));
        assertTrue(json, json.contains("deviceinfo"));
        assertEquals(app.getString(R.string.settings_28), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSendTheBackEndFailsKeepsWhatWasTyped() throws Exception {
        SettingsFeedbackActivity screen = launch(SettingsFeedbackActivity.class, new Intent(app, SettingsFeedbackActivity.class));
        // the back end cannot store feedback: a file stands where its folder goes
        File folder = new File("target/backend-store/feedback"), aside = new File("target/backend-store/feedback-aside");
        // The real folder is moved aside and an empty file is created at its path, so the back
        // end's writes into it fail.
        folder.renameTo(aside);
        assertTrue(folder.createNewFile());
        try {
            EditText email = screen.findViewById(R.id.et_email_fragment_feedback);
            EditText content = screen.findViewById(R.id.et_content_fragment_feedback);
            email.setText("a@b.example");
            content.setText("The brush is slow");
            idle(0);
            screen.findViewById(R.id.btn_fragment_feedback).performClick();
            // settings_29 is the failure toast the form shows.
            waitUntil(() -> app.getString(R.string.settings_29).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("a@b.example", email.getText().toString());
            assertEquals("The brush is slow", content.getText().toString());
        } finally {
            // Runs even if an assertion fails: the placeholder file is removed and the real folder
            // moved back, so later tests have a store.
            folder.delete();
            aside.renameTo(folder);
        }
    }

    @Test
    public void settingsFeedbackActionOpensTheChatWhichSendsItsMessageButNoBlankOne() throws Exception {
        launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // The settings screen answers this broadcast action by starting FeedbackActivity.
        app.sendBroadcast(new Intent("com.sysalor.okcut.feedback"));
        idle(0);
        Intent open = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        FeedbackActivity chat = launch(FeedbackActivity.class, open);
        int before = stored().length;
        RecyclerView rv = chat.findViewById(R.id.rv_chat_message);
        // a blank message: the form's toast, nothing sent or shown
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("   ");
        chat.findViewById(R.id.tv_send).performClick();
        idle(100);
        assertEquals(app.getString(R.string.settings_27), ShadowToast.getTextOfLatestToast());
        // The single item is the chat's greeting.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(before, stored().length);
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("Please add more fonts");
        idle(0);
        chat.findViewById(R.id.tv_send).performClick();
        // greeting, the message, the answer
        waitUntil(() -> stored().length > before && rv.getAdapter().getItemCount() == 3);
        String json = new String(Files.readAllBytes(newest().toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("Please add more fonts"));
    }

    /**
     * Same newest-file search as the first test, used for the chat's message.
     */
    private static File newest() {
        File newest = null;
        for (File f : stored()) if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        return newest;
    }
}
