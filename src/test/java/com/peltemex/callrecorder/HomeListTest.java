/*
 * Checks the recordings list that MainActivity's home screen shows: grouping by day with newest
 * first, ad rows, favourites mode, the context menu's favourite and delete items, opening a
 * recording and redrawing when the player state changes. Recordings are saved through Host.record
 * before start, so the first load sees them. Rows are read two ways: rows() reduces the adapter's
 * items to short labels without any layout, while row() scrolls a position into view and returns
 * its laid-out view.
 */
package com.peltemex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.repository.models.AdItem;
import com.peltemex.callrecorder.repository.models.DateHeader;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.activities.DetailActivity;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.adapters.HomeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The recordings list as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

  /**
   * Set by start(); each test calls start() after saving its recordings.
   */
  private MainActivity activity;
  private RecyclerView list;

  private void start() {
    Host.registerBilling();
    activity = Host.start();
    list = activity.findViewById(R.id.recycler_view);
  }

  private HomeAdapter adapter() {
    return (HomeAdapter) list.getAdapter();
  }

  /**
   * findViewByPosition gives null for a position that is not laid out, so the list scrolls there
   * and idle lets the layout pass run first.
   */
  private View row(int position) {
    list.scrollToPosition(position);
    Host.idle();
    return list.getLayoutManager().findViewByPosition(position);
  }

  /** The rows' kinds: H header, A ad, or the recording's name. */
  private List<String> rows() {
    List<String> rows = new ArrayList<>();
    // Reads the adapter's items directly, so the labels match the data even for rows never laid
    // out.
    for (Object item : adapter().items) {
      rows.add(item instanceof DateHeader ? "H" : item instanceof AdItem ? "A" : ((Recording) item).getName());
    }
    return rows;
  }

  @Test
  public void listsByDayNewestFirstWithAdRowsAndReportsTheFirstLoadOnce() throws Exception {
    Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "device-3");
    // Each is a day old and saved in this order, so c is the newest of that day and the list reads
    // c down to i.
    for (String name : new String[] {"i", "h", "g", "f", "e", "d", "c"}) {
      Host.record(name, 1);
    }
    // A recording flagged deleted stays in the database but gets no row.
    Recording gone = Host.record("gone", 0);
    gone.setDeleted(true);
    App.getRepository().update(gone);
    Host.record("b", 0);
    Host.record("a", 0);
    start();

    // Today's header with a and b, yesterday's header, then an ad after every fourth recording:
    // after d, the fourth, at index 6 and after h, the eighth, at index 11.
    assertEquals(List.of("H", "a", "b", "H", "c", "d", "A", "e", "f", "g", "h", "A", "i"), rows());
    // Each ad row holds its own native ad object.
    assertNotSame(((AdItem) adapter().getItem(6)).getNativeAd(), ((AdItem) adapter().getItem(11)).getNativeAd());
    assertEquals(List.of("a"), Host.texts(row(1)).subList(0, 1));
    // The header shows a three-letter month, the day, a space and comma, then the four-digit year.
    assertTrue(Host.texts(row(0)).get(0).matches("[A-Z][a-z]{2} \\d{1,2} ,\\d{4}"));

    // Toggling favourites mode twice reloads the list twice, yet the recordings event must be
    // logged only once.
    Host.menu(activity, R.id.action_favorites_mode);
    Host.menu(activity, R.id.action_favorites_mode);
    List<Bundle> reports = Host.events("recordings");
    assertEquals(1, reports.size());
    // 10 is the seven from yesterday plus gone, b and a, so the count includes the recording
    // flagged deleted.
    assertEquals(10, reports.get(0).getInt("recordcount"));
    Map<?, ?> node = (Map<?, ?>) FirebaseDatabase.getInstance().getReference()
        .child("analytics/device-3").getValue();
    assertEquals(10, node.get("recordcount"));
  }

  /**
   * The newest recording, a, is row 1 right after the header throughout this test.
   */
  @Test
  public void starAndContextMenuToggleFavoritesAndFavoritesModeShowsThem() throws Exception {
    Host.record("b", 0);
    Host.record("a", 0);
    start();

    // The star on a's row marks it favourite.
    row(1).findViewById(R.id.iv_favorite).performClick();
    Host.idle();
    Host.menu(activity, R.id.action_favorites_mode);
    assertEquals("Favorites", Host.title(activity));
    assertEquals(List.of("H", "a", "A"), rows());
    // Host.texts checks only this view's own visibility, so the title text can be read while the
    // list still has rows.
    assertEquals("No favorites yet", Host.texts(activity.findViewById(R.id.empty_title)).get(0));

    // The long click opens the row's context menu, and the favourite item then takes a out of
    // favourites, leaving only the ad row.
    row(1).performLongClick();
    activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.context_menu_item_favorite));
    Host.idle();
    assertEquals(List.of("A"), rows());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

    Host.menu(activity, R.id.action_favorites_mode);
    assertEquals("Call Recorder", Host.title(activity));
    assertEquals(List.of("H", "a", "b", "A"), rows());
  }

  /**
   * Each delete removes row 1: first a, then b, whose file was already removed before start.
   */
  @Test
  public void deleteFromTheContextMenuRemovesFileAndRowEvenWhenTheFileIsGone() throws Exception {
    Recording b = Host.record("b", 0);
    Recording a = Host.record("a", 0);
    new File(b.getPath()).delete();
    start();

    for (int i = 0; i < 2; i++) {
      row(1).performLongClick();
      activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.context_menu_item_delete));
    }
    assertFalse(new File(a.getPath()).exists());
    // The recording rows go at once, but the emptied day header only goes once idle lets pending
    // work run.
    assertEquals(List.of("H", "A"), rows());
    Host.idle();
    assertEquals(List.of("A"), rows());
    assertEquals(List.of("No call records", "Recorded calls will show up here"),
        Host.texts(activity.findViewById(R.id.empty_view)));
  }

  @Test
  public void tapOpensTheDetailScreenWithTheRecording() throws Exception {
    Recording a = Host.record("a", 0);
    start();

    row(1).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // The tap starts DetailActivity through an intent that carries its screen id under key_screen,
    // and that same intent is used to build the detail screen.
    assertEquals(DetailActivity.SCREEN_ID, intent.getIntExtra("key_screen", 0));
    DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    List<String> texts = Host.texts(detail.getWindow().getDecorView());
    assertEquals("a", texts.get(0));
    // The second text is the number, a newline, and ends with the 1000 ms duration from
    // Host.record shown as 00:01.
    assertTrue(texts.get(1).startsWith(a.number + "\n"));
    assertTrue(texts.get(1).endsWith("00:01"));
  }

  @Test
  public void aPlayerStateChangeRedrawsTheRowThatShowsTheRecording() throws Exception {
    Host.record("a", 0);
    start();

    ((Recording) adapter().getItem(1)).setPlayerState(1);
    Host.idle();
    ImageView play = row(1).findViewById(R.id.iv_play);
    assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
  }
}
