/*
 * Plays favourite recordings from the home list in favourites mode and from the favourites screen
 * under Robolectric, with the player's media info provider deciding whether a file can be opened.
 * setUp saves two favourite recordings, a the newer, and starts the app; the tests then tap rows
 * or play buttons and read the recording's player state, PlayerManager's state and the
 * playback_count preference. As the tests read the player state, 0 is stopped, 1 playing and 2
 * paused.
 */
package com.peltemex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.adapters.HomeAdapter;
import com.peltemex.callrecorder.ui.fragments.favorites.FavoritesFragment;
import com.peltemex.callrecorder.ui.fragments.home.HomeFragment;
import com.peltemex.callrecorder.util.PlayerManager;
import com.peltemex.callrecorder.util.PrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Playback from the list in favourites mode, and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    // The phone's player knows each file as one second of sound.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    Host.registerBilling();
    // Both are favourites, so both show in favourites mode and on the favourites screen; a, saved
    // last, is newest and comes first.
    for (String name : new String[] {"b", "a"}) {
      Recording recording = Host.record(name, 0);
      recording.setFavorite(true);
      App.getRepository().update(recording);
    }
    activity = Host.start();
  }

  private int playbacks() {
    // The app's count of playbacks that really started.
    return PrefUtils.getInstance(activity).getInt("playback_count", 0);
  }

  @Test
  public void tapInFavoritesModePlaysPitchShiftedAndStopsPausesAndResumes() throws Exception {
    Host.menu(activity, R.id.action_favorites_mode);
    HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    // Item 1 is a, right after the day header.
    Recording a = (Recording) ((HomeAdapter) list.getAdapter()).getItem(1);
    List<Boolean> onMainThread = new ArrayList<>();
    // Records, for each property change of a, whether it arrived on the main looper.
    a.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
      }
    });

    list.getLayoutManager().findViewByPosition(1).performClick();
    Host.idle();
    // One change after the tap, delivered on the main thread.
    assertEquals(List.of(true), onMainThread);
    File shifted = new File(activity.getFilesDir(), "a.wav");
    // Favourites mode plays a pitch-shifted copy written as a.wav in the files dir, whose bytes
    // differ from the recorded file.
    assertFalse(Arrays.equals(Files.readAllBytes(new File(a.getPath()).toPath()), Files.readAllBytes(shifted.toPath())));
    assertEquals(1, a.getPlayerState());
    assertEquals(1, playbacks());

    // Marking a favourite while it plays pauses it, and unmarking it resumes it.
    home.onFavoriteChanged(a, true);
    assertEquals(2, a.getPlayerState());
    home.onFavoriteChanged(a, false);
    assertEquals(1, a.getPlayerState());

    // A second tap on the playing row stops it straight away, with no idle needed.
    list.getLayoutManager().findViewByPosition(1).performClick();
    assertEquals(0, a.getPlayerState());

    // A file the phone's player cannot open: nothing plays.
    ShadowMediaPlayer.setMediaInfoProvider(source -> null);
    list.getLayoutManager().findViewByPosition(1).performClick();
    Host.idle();
    assertEquals(0, a.getPlayerState());
    // A file the player cannot open does not add to the playback count.
    assertEquals(1, playbacks());

    // A recording whose file is gone: SoundTouch fails and nothing plays.
    Recording b = (Recording) ((HomeAdapter) list.getAdapter()).getItem(2);
    new File(b.getPath()).delete();
    // Row 2 is b, whose file was just removed.
    list.getLayoutManager().findViewByPosition(2).performClick();
    Host.idle();
    assertEquals(0, b.getPlayerState());
    assertEquals(1, playbacks());
  }

  @Test
  public void favoritesScreenPlaysThroughPlayerManagerAndReleasesWhenTheRowLeaves() {
    Host.menu(activity, R.id.action_favorites);
    FavoritesFragment favorites = (FavoritesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    RecyclerView list = favorites.getView().findViewById(R.id.recycler_view);
    // The favourites screen lists a first and holds one row per favourite.
    assertEquals("a", Host.texts(list.getChildAt(0)).get(0));
    assertEquals(2, list.getChildCount());
    View play = list.getChildAt(0).findViewById(R.id.iv_play);
    // The play button's tag is the key PlayerManager tracks the player by.
    String tag = play.getTag().toString();

    play.performClick();
    assertTrue(PlayerManager.getInstance().isPlaying(tag));
    play.performClick();
    assertFalse(PlayerManager.getInstance().isPlaying(tag));
    play.performClick();
    // Two playbacks started, by the first and the third tap.
    assertEquals(2, playbacks());

    // Loading a list that leaves out the playing row's recording releases that player once the row
    // goes.
    favorites.onFavoritesLoaded(App.getDatabase().recordDao().getFavorites().subList(1, 2));
    Host.idle();
    assertFalse(PlayerManager.getInstance().isPlaying(tag));
    favorites.onFavoritesLoaded(List.of());
    assertEquals(View.VISIBLE, favorites.getView().findViewById(R.id.empty_view).getVisibility());
  }
}
