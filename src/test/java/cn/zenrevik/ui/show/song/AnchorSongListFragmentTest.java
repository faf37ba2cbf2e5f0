/*
 * Starts the anchor's live console and opens the song list from the function page. The first test
 * plays an accompaniment from the catalogue after deleting its local files, checks the downloaded
 * file's header and that the muxer mixes on the allocated port, and checks the play button's text.
 * The second test opens the accompaniment search and checks that a lowercase word finds only the
 * matching song. Tear-down stops and empties the player and stops a started live before finishing
 * the hall.
 */
package cn.zenrevik.ui.show.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.stub.natives.LiveShowMuxerNativeStandIn;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;

/**
 * The anchor opens the song list from the console's function page and sings an
 * accompaniment of the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AnchorSongListFragmentTest {

    @After
    public void tearDown() {
        // The accompaniment player outlives a test, so it is stopped and its playlist emptied for
        // the next one.
        RoomManager.getAccompanyMgr().stop();
        RoomManager.getAccompanyMgr().clearPlaylist();
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            Anchor.stopLive();
        }
        Hall.finish();
    }

    /** The row of the song list showing that song, once the list has it. */
    private static View row(String song) {
        // Each poll reads the current top fragment's view, since the top fragment may still be
        // changing while the list opens.
        Await.until("the song list shows " + song, () -> {
            View list = FragmentControl.getInstance().getTopFragment().getView();
            return Hall.withText(list, song) != null;
        });
        // The row is the third ancestor of the view showing the song's name, so a change to the
        // nesting depth of the list item layout breaks this lookup.
        return (View) Hall.withText(FragmentControl.getInstance().getTopFragment().getView(), song).getParent().getParent()
                .getParent();
    }

    @Test
    public void anAccompanimentPickedFromTheListIsDownloadedAndPlayed() throws Exception {
        AccompanyMusic moonRiver = new AccompanyMusic();
        moonRiver.setId("7001");
        // Both local files are removed so that playing the song must download the accompaniment
        // and its source again.
        new File(moonRiver.getAccompayLocal()).delete();
        new File(moonRiver.getSrcLocal()).delete();
        View console = Anchor.startOnScreen().getView();
        console.findViewById(R.id.iv_function).performClick();
        Anchor.click(R.id.tv_song);
        Await.until("the song list", () -> FragmentControl.getInstance().getTopFragment() instanceof AnchorSongListFragment);
        row("Moon River").findViewById(R.id.acompaniment_result_paly).performClick();

        AccompanyPlayerApi player = RoomManager.getAccompanyMgr();
        Await.until("the song plays", () -> player.isPlaying() && player.getCurrentMusic() != null
                && "7001".equals(player.getCurrentMusic().getId()));
        String accompaniment = new String(Files.readAllBytes(new File(moonRiver.getAccompayLocal()).toPath()),
                StandardCharsets.UTF_8);
        // The file's opening text names this song's id, so it is a fresh download rather than some
        // other leftover file.
        assertTrue(accompaniment.startsWith("ID3 accomp 7001"));
        // The muxer's mix port must equal the port handed out by the port allocator, which is what
        // shows the accompaniment being mixed into the stream.
        assertEquals("mixed into the stream", RoomManager.getPortAllocator().getPort(),
                LiveShowMuxerNativeStandIn.current().mixPort);
        assertEquals("暂停", Hall.texts(console, R.id.tv_play).get(0));
    }

    /** The song list's "搜索伴奏" finds the catalogue's songs whose name holds the word typed. */
    @Test
    public void theAccompanimentSearchFindsASongByAWordOfItsName() {
        View console = Anchor.startOnScreen().getView();
        console.findViewById(R.id.iv_function).performClick();
        Anchor.click(R.id.tv_song);
        // Used here only to wait until the song list has loaded before the search entry is tapped.
        row("Moon River");
        Anchor.click(R.id.ll_acompaniment);
        Await.until("the search page", () -> FragmentControl.getInstance().getTopFragment() instanceof AccompanimentSearchFragment);
        View page = FragmentControl.getInstance().getTopFragment().getView();
        EditText box = page.findViewById(R.id.search_bar_et);
        // The lowercase "river" is expected to find "Moon River", so the search must ignore case.
        box.setText("river");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Await.until("Moon River found", () -> Hall.withText(page, "Moon River") != null);
        // The other catalogue song must be absent, so the search filters rather than listing
        // everything.
        assertNull(Hall.withText(page, "Blue Skies"));
    }
}
