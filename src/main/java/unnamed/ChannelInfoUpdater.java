/*
 * Runnable that switches the live-TV screen to a chosen channel. It shows the channel name and a
 * loading placeholder, then looks up the program guide entries stored under the channel's index.
 * It fills in the program airing now, or clears the program fields when none is found. Finally it
 * points the activity's player at the stream URL. Because it updates views held by the activity,
 * it must run on the UI thread.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.melbetra.iptv.data.model.EPGItem;
import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ChannelInfoUpdater implements Runnable {
  public final LiveTVWithEPGActivity activity;
  public final LiveStream channel;
  public final int index;
  public final String url;

  public ChannelInfoUpdater(LiveTVWithEPGActivity activity, LiveStream channel, int index, String url) {
    this.activity = activity;
    this.channel = channel;
    this.index = index;
    this.url = url;
  }

  @Override
  public final void run() {
    LiveTVWithEPGActivity activity = this.activity;
    TextView channelNameView = activity.channelNameView;
    if (channelNameView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvChannelName");
      throw null;
    }
    String name = channel.getName();
    // A channel without a name shows "Unknown".
    channelNameView.setText(name == null ? "Unknown" : name);
    TextView noPreviewText = activity.noPreviewView;
    if (noPreviewText == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvNoPreview");
      throw null;
    }

    noPreviewText.setText("Loading...");
    View noPreview = activity.noPreviewView;
    if (noPreview == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tvNoPreview");
      throw null;
    }
    // 0 is View.VISIBLE.
    noPreview.setVisibility(0);
    // Guide entries are fetched by the position index. A missing or empty list clears the program
    // info instead.
    List list = (List) activity.epgMap.get(index);
    if (list != null && !list.isEmpty()) {
      long currentTimeMillis = System.currentTimeMillis();
      // Guide timestamps are compared in Unix seconds, so the clock in milliseconds is divided by
      // 1000.
      long l = (currentTimeMillis / (long) 1000);
      Iterator iterator = list.iterator();
      Object candidate;
      long stopSeconds;
      long startSeconds;
      // Linear search for the first entry whose inclusive range [start, stop] contains now;
      // candidate ends up null when none does. A missing or unparseable timestamp counts as 0, so
      // an entry without a stop time never matches. For example, with now 1000, an entry with
      // start 900 and stop 1100 matches, but one with stop 999 does not.
      do {
        if (!iterator.hasNext()) {
          candidate = null;
          break;
        }
        candidate = iterator.next();
        EPGItem item = (EPGItem) candidate;
        String startTimestamp = item.getStartTimestamp();
        // Reset for each entry so that an entry with no usable stop time is checked against 0, not
        // against the previous entry's stop.
        stopSeconds = 0L;
        Long startValue;
        if (startTimestamp != null && (startValue = StringsKt.toLongOrNull(startTimestamp)) != null) {
          startSeconds = startValue.longValue();
        } else {
          startSeconds = 0L;
        }
        String stopTimestamp = item.getStopTimestamp();
        if (stopTimestamp != null) {
          Long stopValue = StringsKt.toLongOrNull(stopTimestamp);
          if (stopValue != null) {
            stopSeconds = stopValue.longValue();
          }
        }
      } while (startSeconds > l || l > stopSeconds);
      EPGItem item = (EPGItem) candidate;
      if (item != null) {
        TextView currentProgramText = activity.tvCurrentProgram;
        if (currentProgramText == null) {
          Intrinsics.throwUninitializedPropertyAccessException("tvCurrentProgram");
          throw null;
        }
        currentProgramText.setText(activity.decodeTitle(item.getTitle()));
        TextView descriptionText = activity.tvProgramDescription;
        if (descriptionText == null) {
          Intrinsics.throwUninitializedPropertyAccessException("tvProgramDescription");
          throw null;
        }
        descriptionText.setText(activity.decodeTitle(item.getDescription()));
        String startTimestamp = item.getStartTimestamp();
        Long startNumber;
        String startTime;
        if (startTimestamp != null && (startNumber = StringsKt.toLongOrNull(startTimestamp)) != null) {
          long seconds = startNumber.longValue();

          // Seconds are turned into milliseconds for Date, then shown in 12-hour form with AM/PM
          // in the device's default locale and time zone.
          startTime = new SimpleDateFormat(
                  "hh:mm a",
                  Locale.getDefault()
          ).format(new Date(seconds * 1000));
        } else {
            startTime = null;
        }
        if (startTime == null) {
            startTime = "";
        }
        String stopTimestamp = item.getStopTimestamp();
        Long stopNumber;
        String stopTime;
        if (stopTimestamp != null && (stopNumber = StringsKt.toLongOrNull(stopTimestamp)) != null) {
          long seconds = stopNumber.longValue();

          stopTime = new SimpleDateFormat(
                  "hh:mm a",
                  Locale.getDefault()
          ).format(new Date(seconds * 1000));

        } else {
            stopTime = null;
        }

        if (stopTime == null) {
            stopTime = "";
        }

        TextView programTimeText = activity.tvProgramTime;
        if (programTimeText == null) {
          Intrinsics.throwUninitializedPropertyAccessException("tvProgramTime");
          throw null;
        }
        // The range is shown only when a start time exists. A missing stop still yields a dangling
        // range such as "09:00 PM - ".
        programTimeText.setText(startTime.length() > 0 ? startTime + " - " + stopTime : "");
      } else {
        // The channel has guide entries, but none covers the current time.
        activity.clearProgramInfo();
      }
    } else {
      activity.clearProgramInfo();
    }
    // Skipped when the player is null. The order is stop, then the new item, then prepare, which
    // makes the player load the new stream. Play is not called here, so whether playback starts
    // depends on the player's existing playWhenReady setting.
    Player player = activity.player;
    if (player != null) {
      player.stop();
      player.setMediaItem(MediaItem.fromUri(Uri.parse(this.url)));
      player.prepare();
    }
  }
}
