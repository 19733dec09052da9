/*
 * Robolectric tests that drive the bird page (WordActivity) from the launcher and the browse
 * screen, then check its text, image credit, gallery, song popup, outside links and next/previous
 * buttons. Each test starts in setUp, which saves the preferred country and clicks Browse so that
 * Common.INSTANCE holds the word list the page reads. The helpers open a bird by list position,
 * find a position by name and flush the main looper so that posted work has run before a check.
 * All tests share the Common singleton, and tearDown restores only the country and PCM.
 */
package com.cyvitor.birdsofeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvitor.common.CustomLinkMovementMethod;
import com.cyvitor.common.WildLifeDictionary;
import com.cyvitor.common.Word;
import com.cyvitor.common.WordActivity;
import com.polites.android.GestureImageView;
import global.Common;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a bird's page, opened from the browse list the app builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WordActivityTest {
    /**
     * The launcher activity after Browse was clicked; rowOpensBirdPage reads its list and the
     * intent its row click starts.
     */
    private Activity main;
    /**
     * The country found at setUp, put back in tearDown because one test switches it to United
     * Kingdom.
     */
    private String ctry;

    /**
     * Runs every task queued on the main looper, so work the activities post, such as showing the
     * media controller, is done before anything is asserted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast assumes the id names a TextView; a wrong id fails the test with an exception rather
     * than a false result.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Launcher, then Browse: Common.WLIST, PCACount as the browse list sets them. */
    static Activity browse() {
        // setup() takes the launcher through create, start and resume, so its layout exists before
        // button1 is clicked.
        Activity main = Robolectric.buildActivity(WildLifeDictionary.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        main.findViewById(R.id.button1).performClick();
        idle();
        return main;
    }

    /** Opens the bird at list position pos, as a click on its row does. */
    static Activity open(int pos) {
        // The position goes into Common before the page is built; nextAndPreviousStopAtTheEnds
        // checks the buttons against the neighbours of this position.
        Common.INSTANCE.setPPos(pos);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordActivity.class)
                .putExtra("word", Common.INSTANCE.getWLIST().get(pos).getSuggest_text_1());
        Activity w = Robolectric.buildActivity(WordActivity.class, i).setup().get();
        idle();
        return w;
    }

    static int indexOf(String name) {
        List<Word> l = Common.INSTANCE.getWLIST();
        // A linear scan on the display name where the first match wins; an unknown name throws an
        // AssertionError that carries the name, so the test fails with it.
        for (int i = 0; i < l.size(); i++) if (l.get(i).getSuggest_text_1().equals(name)) return i;
        throw new AssertionError(name);
    }

    @Before
    public void setUp() {
        ctry = Common.INSTANCE.getPCtry();
        main = browse();
    }

    @After
    public void tearDown() {
        Common.INSTANCE.setPCtry(ctry);
        Common.INSTANCE.setPCM(true);
    }

    @Test
    public void rowOpensBirdPage() {
        RecyclerView list = main.findViewById(R.id.list);
        // Child 0 is the first row laid out, which the assertions below expect to be Grey Heron.
        list.getChildAt(0).performClick();
        // Robolectric records a started activity but does not launch it, so the intent the row
        // queued is built by hand; the controller is kept so the page can be destroyed later.
        ActivityController<WordActivity> c =
                Robolectric.buildActivity(WordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity w = c.get();
        idle();
        assertEquals("Grey Heron (Ardea cinerea)", text(w, R.id.word));
        assertTrue(text(w, R.id.definition).startsWith("A tall grey heron"));
        assertEquals("84.0-102.0cm", text(w, R.id.size));
        assertTrue(text(w, R.id.habitat).startsWith("Habitats : Rivers"));
        assertTrue(text(w, R.id.colour).startsWith("Colours : Black"));
        TextView credit = w.findViewById(R.id.imgAtr);
        assertEquals("Photo by placeholder image, available under a Creative Commons CC BY-SA 4.0 license",
                credit.getText().toString());
        assertTrue(credit.getMovementMethod() instanceof CustomLinkMovementMethod);
        assertTrue(((android.widget.ImageView) w.findViewById(R.id.image)).getDrawable() != null);
        // Grey Heron has no song button, unlike Blackbird in songButtonOpensPlayingPopup.
        assertEquals(View.GONE, w.findViewById(R.id.button_song).getVisibility());

        w.findViewById(R.id.imageViewZ).performClick();
        assertEquals("Pinch Zoom", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        w.findViewById(R.id.addval7).performClick();
        Intent out = shadowOf(w).getNextStartedActivity();
        // The action and the data are joined into one string so that one assert checks both.
        assertEquals(Intent.ACTION_VIEW + " https://www.birdlife.org/", out.getAction() + " " + out.getDataString());

        w.findViewById(R.id.addval1).performClick();
        WebView web = w.findViewById(R.id.mainwebview);
        assertEquals("https://en.m.wikipedia.org/wiki/Grey_heron", shadowOf(web).getLastLoadedUrl());
        // The first back press leaves the web view and returns to the bird page, as the title
        // still shows.
        w.onBackPressed();
        assertEquals("Grey Heron (Ardea cinerea)", text(w, R.id.word));

        // Back again leaves the page, which releases its views (Common.PWAVIEW).
        ViewGroup page = w.findViewById(R.id.WordView);
        w.onBackPressed();
        assertTrue(w.isFinishing());
        // onDestroy only runs when the controller is stepped through pause, stop and destroy;
        // after that the page's view group is empty.
        c.pause().stop().destroy();
        assertEquals(0, page.getChildCount());
    }

    @Test
    public void suggestionOpensBirdWithCountryStatusAndImperialSize() {
        Common.INSTANCE.setPCtry("United Kingdom");
        // Together with the 9-11in result, PCM false selects imperial sizes here.
        Common.INSTANCE.setPCM(false);
        // On this path the bird is given by the last segment of the data URI rather than by a word
        // extra.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "content://com.cyvitor.birdsofeurope.DictionaryProvider/dictionaryuri1/Blackbird"));
        Activity w = Robolectric.buildActivity(WordActivity.class, view).setup().get();
        assertEquals("Resident and Winter Visitor", text(w, R.id.definition));
        assertEquals("9-11in", text(w, R.id.size));
    }

    @Test
    public void birdMissingFromTheListIsLookedUp() {
        // The list is cut to its first entry so that Robin is not in it and the page has to look
        // the bird up by name.
        Common.INSTANCE.setWLIST(Common.INSTANCE.getWLIST().subList(0, 1));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordActivity.class).putExtra("word", "Robin");
        Activity w = Robolectric.buildActivity(WordActivity.class, i).setup().get();
        assertTrue(text(w, R.id.word).startsWith("Robin ("));
    }

    @Test
    public void galleryBirdSwitchesCaptionAtMiddle() {
        Activity w = open(indexOf("Mallard"));
        ViewGroup gallery = w.findViewById(R.id.mygallery);
        // Mallard's gallery has two children, and the second one wraps a pinch-zoom image.
        assertEquals(2, gallery.getChildCount());
        assertTrue(((ViewGroup) gallery.getChildAt(1)).getChildAt(0) instanceof GestureImageView);
        assertEquals("Male", text(w, R.id.gallText));
        View sv = w.findViewById(R.id.horizontalScrollView);
        // Scrolling by the full width goes past the middle, so the caption changes; scrolling back
        // to 0 restores it.
        sv.scrollTo(sv.getWidth(), 0);
        assertEquals("Female", text(w, R.id.gallText));
        sv.scrollTo(0, 0);
        assertEquals("Male", text(w, R.id.gallText));
    }

    @Test
    public void songButtonOpensPlayingPopup() {
        MediaPlayer[] player = new MediaPlayer[1];
        // Every data source reports a duration of 1000 ms and a preparation delay of 0, so the
        // player is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures the player the page creates so that the test can check whether it plays.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        Activity w = open(indexOf("Blackbird"));
        View song = w.findViewById(R.id.button_song);
        assertEquals(View.VISIBLE, song.getVisibility());
        song.performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        assertEquals("Song recorded by placeholder tone, available under a Creative Commons CC BY-SA 4.0 license",
                ((TextView) pw.getContentView().findViewById(R.id.now_playing_text)).getText().toString());
        assertTrue(player[0].isPlaying());
        // Lets the posted show of the media controller run before it is checked.
        idle();
        assertTrue(controllerShowing(w));
        pw.getContentView().findViewById(R.id.button_cancel).performClick();
        assertTrue(!pw.isShowing());
        // A touch on the page after Close brings back no controller for the released player.
        w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(!controllerShowing(w));
    }

    static boolean controllerShowing(Activity w) {
        try {
            // Reads the private field mediaController by name, so renaming it breaks this helper;
            // any reflection failure becomes an AssertionError.
            java.lang.reflect.Field f = WordActivity.class.getDeclaredField("mediaController");
            f.setAccessible(true);
            return ((MediaController) f.get(w)).isShowing();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        // The list needs at least two birds for get(1) and last - 1 to name neighbours.
        int last = Common.INSTANCE.getWLIST().size() - 1;
        Activity w = open(0);
        w.findViewById(R.id.buttonb).performClick();
        // At position 0 the back button only shows a toast, so the next started activity checked
        // below comes from the forward button.
        assertEquals("No more this way", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.buttonf).performClick();
        assertEquals(Common.INSTANCE.getWLIST().get(1).getSuggest_text_1(),
                shadowOf(w).getNextStartedActivity().getStringExtra("word"));
        // Clears the recorded toasts so that the check at the last position cannot pass on the
        // toast from position 0.
        ShadowToast.reset();
        w = open(last);
        w.findViewById(R.id.buttonf).performClick();
        assertEquals("No more this way", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.buttonb).performClick();
        assertEquals(Common.INSTANCE.getWLIST().get(last - 1).getSuggest_text_1(),
                shadowOf(w).getNextStartedActivity().getStringExtra("word"));
    }
}
