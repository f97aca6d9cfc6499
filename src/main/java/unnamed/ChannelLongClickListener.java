/*
 * Long-click handler for a channel row. It vibrates through the activity and hands the channel to
 * the adapter's onChannelLongClick callback. Returning true marks the long press as consumed, so
 * no ordinary click follows it.
 */
package unnamed;

import android.view.View;

import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.ui.live.LiveTVActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelLongClickListener implements View.OnLongClickListener {
  public final LiveStream channel;
  public final LiveTVActivity activity;
  public final LiveTVActivity.ChannelAdapter holder;

  public ChannelLongClickListener(LiveStream channel, LiveTVActivity activity, LiveTVActivity.ChannelAdapter holder) {
    this.channel = channel;
    this.activity = activity;
    this.holder = holder;
  }

  @Override
  public final boolean onLongClick(View view) {
    Intrinsics.checkNotNullParameter(channel, "$channel");
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(holder, "this$1");
    channel.getName();
    activity.safeVibrate();
    holder.onChannelLongClick.invoke(channel);
    return true;
  }
}
