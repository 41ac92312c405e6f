/*
 * Tests the doubt discussion screens on a Firebase Realtime Database, which every test first
 * overwrites from the seed file, signed in as user 101. read fetches a path once and idles until
 * the listener fires, and last takes a list's final child. lay measures a view at 2000 by 4000
 * pixels so that all of its rows exist as children, which questions and row rely on to read rows
 * or find one by its question text. pick answers the image picker, and open waits until the list
 * shows questions. The tests cover listing and exam filters, posting with and without an image,
 * deleting, answering and the user's own doubts.
 */
package com.tornevo.core.doubts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.DoubtActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.fragment.DoubtFragment;
import com.tornevo.core.utils.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Map;

/** The discussion jobs, on the database seed a fresh run starts from. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {
    /**
     * URL names the database instance and is also the key of its data in the seed file; LCM is a
     * seeded question whose row several tests look up.
     */
    static final String URL = "https://sample-db.example", LCM = "What is the LCM of 12 and 18?";

    @Before
    public void seed() throws Exception {
        // Signs in before reset, so every test starts from the same data and user; the name set
        // here is the one that posted doubts and answers carry.
        LoginManager.getInstance().setToken("t");
        LoginManager.getInstance().setUserId("101");
        LoginManager.getInstance().setName("Asha");
        reset();
    }

    static void reset() throws Exception {
        try (FileReader in = new FileReader("stubs/firebase/data.json")) {
            // Takes the seed file's entry under URL and writes it over the database root, dropping
            // anything earlier tests wrote.
            FirebaseDatabase.getInstance(URL).getReference().setValue(new Gson().fromJson(in, Map.class).get(URL));
        }
    }

    static DataSnapshot read(String path) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final variable; idling lets the single value event arrive. A cancelled or
        // undelivered read returns null.
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance(URL).getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s; }
            public void onCancelled(DatabaseError e) { }
        });
        Screens.idle();
        return out[0];
    }

    static Map<?, ?> last(String path) {
        Object v = null;
        // Keeps the last child in the snapshot's order; returns null when the path has no
        // children.
        for (DataSnapshot s : read(path).getChildren()) v = s.getValue();
        return (Map<?, ?>) v;
    }

    static ViewGroup lay(Activity a, int id) {
        ViewGroup v = a.findViewById(id);
        // 2000 by 4000 pixels, large enough for every row the tests read to become a child.
        v.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 2000, 4000);
        return v;
    }

    /** The questions listed, each followed by "|" ("" while the list is hidden). */
    static String questions(Activity a) {
        // A hidden list gives an empty string, which open treats as not loaded yet.
        if (a.findViewById(R.id.doubt_recycler).getVisibility() != View.VISIBLE) return "";
        ViewGroup list = lay(a, R.id.doubt_recycler);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) sb.append(question(list.getChildAt(i))).append('|');
        return sb.toString();
    }

    /** The row showing the question. */
    static View row(Activity a, String question) {
        if (a.findViewById(R.id.doubt_recycler).getVisibility() == View.VISIBLE) {
            ViewGroup list = lay(a, R.id.doubt_recycler);
            for (int i = 0; i < list.getChildCount(); i++)
                if (question(list.getChildAt(i)).equals(question)) return list.getChildAt(i);
        }
        // Reached when the list is hidden or lacks the question; the message lists the questions
        // that are shown.
        throw new AssertionError(question + " not in " + questions(a));
    }

    private static String question(View row) {
        return ((TextView) row.findViewById(R.id.doubt_question)).getText().toString();
    }

    static String texts(Activity a, int id) {
        return Screens.texts(a.findViewById(id)).toString();
    }

    /** Answers the picker the click opened with a small PNG, as Android does: away, result, back. */
    static File pick(ActivityController<DoubtActivity> c, View attach) throws Exception {
        // The file is written before the click, so it already exists when the result names it.
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        attach.performClick();
        Intent picker = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        c.pause().stop().restart();
        shadowOf(c.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        c.resume();
        Screens.idle();
        // Returns the file so that tests can compare its bytes with the uploaded copy.
        return f;
    }

    static ActivityController<DoubtActivity> open() {
        ActivityController<DoubtActivity> c = Robolectric.buildActivity(DoubtActivity.class).setup();
        assertTrue(Screens.waitFor(() -> !questions(c.get()).isEmpty()));
        return c;
    }

    @Test
    public void discussionTileListsApprovedNewestFirstByExam() {
        MainActivity main = Screens.next(Robolectric.buildActivity(OpeningActivity.class).setup().get());
        Screens.idle();
        // The tenth child of the home grid opens the discussion screen.
        lay(main, R.id.recyclegrid).getChildAt(9).performClick();
        DoubtActivity a = Screens.next(main);
        assertTrue(Screens.waitFor(() -> !questions(a).isEmpty()));
        // Only two of the three seeded doubts are listed, with the bank PO question first.
        assertEquals("How many sections does the bank PO prelims have?|" + LCM + "|", questions(a));
        assertTrue(Screens.texts(a).contains("1 answers · See all"));
        ViewGroup chips = lay(a, R.id.exam_filter_recycler);
        assertEquals("[All, SSC, Banking, Railways]", Screens.texts(chips).toString());
        // Chip 1 keeps only the SSC question, chip 3 matches none and shows no_data, and chip 0
        // lists them all again.
        chips.getChildAt(1).performClick();
        assertTrue(Screens.waitFor(() -> questions(a).equals(LCM + "|")));
        chips.getChildAt(3).performClick();
        assertTrue(Screens.waitFor(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
        chips.getChildAt(0).performClick();
        assertTrue(Screens.waitFor(() -> questions(a).startsWith("How many")));
    }

    @Test
    public void postsDoubtsWithAndWithoutImageAndDeletesOwn() throws Exception {
        ActivityController<DoubtActivity> c = open();
        DoubtActivity a = c.get();
        EditText ask = a.findViewById(R.id.ask_question);
        // An empty post only shows a toast; the database keeps its three seeded doubts.
        a.findViewById(R.id.post_doubt).performClick();
        Screens.idle();
        assertEquals("Please write your doubt", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((Map<?, ?>) read("allDoubts").getValue()).size());

        ask.setText("Is 1 a prime number?");
        a.findViewById(R.id.post_doubt).performClick();
        assertTrue(Screens.waitFor(() -> questions(a).startsWith("Is 1 a prime number?|")));
        assertEquals("", ask.getText().toString());
        // The new doubt carries the question, user id, name, exam and course id, and the same map
        // is written under the user's own list.
        Map<?, ?> d = last("allDoubts");
        assertEquals("Is 1 a prime number? 101 Asha SSC -1", d.get("doubt") + " " + d.get("userId") + " " + d.get("userName") + " " + d.get("examName") + " " + d.get("courseId"));
        assertTrue((Long) d.get("timestamp") > 0);
        assertEquals(d, last("userDoubts/101"));

        File image = pick(c, a.findViewById(R.id.upload_image));
        assertEquals(View.VISIBLE, a.findViewById(R.id.uploaded_image).getVisibility());
        ask.setText("What does this graph show?");
        a.findViewById(R.id.post_doubt).performClick();
        assertTrue(Screens.waitFor(() -> questions(a).startsWith("What does this graph show?|")));
        String link = (String) last("allDoubts").get("imageLink");
        // The image link is a file URI whose bytes equal the picked PNG.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(Uri.parse(link).getPath()).toPath()));
        assertEquals(View.VISIBLE, row(a, "What does this graph show?").findViewById(R.id.doubt_image).getVisibility());

        // Delete shows only on the user's own doubts, so the seeded question's delete is gone.
        assertEquals(View.GONE, row(a, LCM).findViewById(R.id.doubt_delete).getVisibility());
        row(a, "Is 1 a prime number?").findViewById(R.id.doubt_delete).performClick();
        assertTrue(Screens.waitFor(() -> !questions(a).contains("Is 1 a prime number?")));
        assertEquals("Doubt deleted Successfully", ShadowToast.getTextOfLatestToast());
        // Three seeded doubts plus two posted, less the deleted one, leaves four.
        assertEquals(4, ((Map<?, ?>) read("allDoubts").getValue()).size());
    }

    @Test
    public void answersWithAndWithoutImageAndSeesAll() throws Exception {
        ActivityController<DoubtActivity> c = open();
        DoubtActivity a = c.get();
        ((EditText) row(a, LCM).findViewById(R.id.doubt_answer)).setText("Use prime factors");
        row(a, LCM).findViewById(R.id.doubt_submit).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(row(a, LCM)).contains("2 answers · See all")));
        View attach = row(a, LCM).findViewById(R.id.attach_image);
        // attach is taken before the list is squeezed to 1 pixel, so pick clicks the captured view
        // while the list shows almost nothing; row lays the list out at full size again
        // afterwards.
        ViewGroup list = a.findViewById(R.id.doubt_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 1);
        pick(c, attach);
        ((EditText) row(a, LCM).findViewById(R.id.doubt_answer)).setText("See the factor tree");
        row(a, LCM).findViewById(R.id.doubt_submit).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(row(a, LCM)).contains("3 answers · See all")));
        // Answers go to allComments with the comment, the user id and a file image link.
        Map<?, ?> answer = last("allComments");
        assertEquals("See the factor tree 101", answer.get("comment") + " " + answer.get("userId"));
        assertTrue(((String) answer.get("imageLink")).startsWith("file:"));

        row(a, LCM).findViewById(R.id.doubt_answers).performClick();
        assertTrue(Screens.waitFor(() -> texts(a, R.id.content).contains("Asha: See the factor tree")));
        // The thread starts with the question, its asker, Submit and the Answers header, then
        // lists the answers as name: text.
        assertTrue(texts(a, R.id.content).startsWith("[" + LCM + ", Ravi, Submit, Answers, Meera: 36, Asha: Use prime factors, "));
        ViewGroup items = a.findViewById(R.id.items);
        ((EditText) items.getChildAt(2)).setText("Thanks");
        items.getChildAt(3).performClick();
        assertTrue(Screens.waitFor(() -> texts(a, R.id.content).contains("Asha: Thanks")));
    }

    @Test
    public void myDoubtsListsOnlyTheUsersOwnAndOpensThem() {
        LoginManager.getInstance().setUserId("102");
        ActivityController<DoubtActivity> c = open();
        // The fragment replaces the list before recreate, so the restored screen must keep it and
        // show only the question of user 102.
        c.get().getSupportFragmentManager().beginTransaction().replace(R.id.content, new DoubtFragment(true, "2")).commitNow();
        DoubtActivity a = c.recreate().get();
        assertTrue(Screens.waitFor(() -> questions(a).equals(LCM + "|")));
        assertTrue(Screens.texts(a).contains("My Doubts"));
        row(a, LCM).findViewById(R.id.doubt_answers).performClick();
        assertTrue(Screens.waitFor(() -> texts(a, R.id.content).contains("Meera: 36")));
    }
}
