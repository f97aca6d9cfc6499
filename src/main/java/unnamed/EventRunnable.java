/*
 * Dispatches a deferred action chosen by an integer opcode, casting the stored target and payload
 * to the types that opcode expects and calling into them. Opcodes 0 to 9 forward to library
 * callbacks: Room's executor, fonts, Guava futures, media3 audio, video and DRM dispatchers, and
 * offline license and download helpers. Opcodes 10 to 19 act on app activities, mostly through
 * toasts, view visibility or text, and any other value shows an AppUpdater toast. The creator must
 * pair each opcode with matching target and payload types, because a mismatch surfaces as a
 * ClassCastException only when run() executes. Throwables from any case, including checked ones
 * such as JSONException, leave run() unchanged through sneakyThrow.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.room.TransactionExecutor;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.data.model.UserInfo;
import com.melbetra.iptv.emulator.EmulatorActivity;
import com.melbetra.iptv.ui.favorites.FavoritesActivity;
import com.melbetra.iptv.ui.live.ChannelPlayListener;
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity;
import com.melbetra.iptv.ui.main.MainActivity;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.settings.SettingsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import kotlin.Result;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

// Runs one of several deferred callbacks, chosen by opcode, on a target with a payload.
public final class EventRunnable implements Runnable {

    /**
     * Selects the case in run(); any value outside 0 to 19 falls to the AppUpdater default rather
     * than failing.
     */
    public final int opcode;

    /**
     * Receiver of the action in most cases. For opcodes 15 and 19 it holds the data (a Result
     * value, or a UserInfo that may be null) and payload holds the activity; for 8 it is the
     * helper handed back to the payload callback.
     */
    public final Object target;
    /**
     * Argument of the action, with a type set by opcode, e.g. a Runnable for 0 or a List for 12
     * and 18.
     */
    public final Object payload;

    /**
     * Parameters arrive in the order target, opcode, payload. Nothing is checked here, so a type
     * mismatch appears only when run() reaches the cast.
     */
    public EventRunnable(Object target, int opcode, Object payload) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            switch (opcode) {
                case 0:
                    // The getClass() call below works as a null check: a null runner throws before
                    // the task runs.
                    TransactionExecutor runner = ((TransactionExecutor)target);
                    Runnable task = ((Runnable)payload);
                    runner.getClass();

                    // The finally block calls scheduleNext even when the task throws, so the
                    // executor's queue keeps advancing; the task's exception still propagates
                    // afterwards.
                    try {
                        task.run();
                    } finally {
                        runner.scheduleNext();
                    }
                    return;
                case 1:
                    ((ResourcesCompat.FontCallback)target).onFontRetrieved((Typeface)payload);
                    return;
                case 2:
                    // Util.transformFutureAsync's listener (private there): a cancelled output
                    // cancels the input future too.
                    if (((SettableFuture<?>)target).isCancelled()) {
                        ((ListenableFuture<?>)payload).cancel(false);
                    }
                    return;
                case 3:
                    ((AudioRendererEventListener.EventDispatcher)target).audioSinkError((Exception)payload);
                    return;
                case 4:
                    ((AudioRendererEventListener.EventDispatcher)target).enabled((DecoderCounters)payload);
                    return;
                case 5:
                    ((AudioSink.Listener)target).onAudioTrackReleased((AudioSink.AudioTrackConfig)payload);
                    return;
                case 6:
                    // The listener is given the dispatcher's own window index and media period id,
                    // so the keys-loaded event carries the dispatcher's position.
                    DrmSessionEventListener.EventDispatcher drmDispatcher = (DrmSessionEventListener.EventDispatcher)target;
                    ((DrmSessionEventListener)payload).onDrmKeysLoaded(drmDispatcher.windowIndex, drmDispatcher.mediaPeriodId);
                    return;
                case 7:
                    // The helper's manager is released on its handler thread (private there), then
                    // the waiting future completes.
                    ((OfflineLicenseHelper)target).release();
                    ((SettableFuture<Object>)payload).set(null);
                    return;
                case 8:
                    ((DownloadHelper.Callback)payload).onPrepared((DownloadHelper)target, false);
                    return;
                case 9:
                    ((VideoRendererEventListener.EventDispatcher)target).decoderReleased((String)payload);
                    return;
                case 10:
                    EmulatorActivity.showMessage((EmulatorActivity)target, (String)payload);
                    return;
                case 11:
                    // A null exception message is concatenated as the text "null"; the same holds
                    // for the error toasts in opcodes 13, 16 and 17.
                    Toast.makeText((FavoritesActivity)target, "Export failed: " + ((Exception)payload).getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                case 12:
                    // The progress bar is hidden first, then either the empty view or the list is
                    // shown. An empty list hides the list and skips the adapter, so earlier items
                    // remain in it, hidden, until a non-empty load arrives.
                    FavoritesActivity favoritesActivity = (FavoritesActivity)target;
                    List favorites = (List)payload;
                    View favoritesProgress = favoritesActivity.progressBar;
                    if (favoritesProgress == null) {
                        // throwUninitializedPropertyAccessException always throws. The following
                        // throw null is unreachable and only ends the branch for Java; each
                        // late-bound view below is guarded the same way.
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    favoritesProgress.setVisibility(View.GONE);
                    if (favorites.isEmpty()) {
                        View emptyView = favoritesActivity.emptyView;
                        if (emptyView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                            throw null;
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        View listView = favoritesActivity.rvFavorites;
                        if (listView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rvFavorites");
                            throw null;
                        }
                        listView.setVisibility(View.GONE);
                    } else {
                        View emptyView = favoritesActivity.emptyView;
                        if (emptyView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                            throw null;
                        }
                        emptyView.setVisibility(View.GONE);
                        View listView = favoritesActivity.rvFavorites;
                        if (listView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rvFavorites");
                            throw null;
                        }
                        listView.setVisibility(View.VISIBLE);
                        FavoritesActivity.FavoritesAdapter adapter = favoritesActivity.favoritesAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("favoritesAdapter");
                            throw null;
                        }
                        // The adapter receives the new list, and notifyDataSetChanged then asks
                        // the RecyclerView to rebind its rows.
                        adapter.setItems(favorites);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                case 13:
                    Toast.makeText((LiveTVWithEPGActivity)target, "Error: " + ((Throwable)payload).getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                case 14:
                    // A new ChannelPlayListener bound to the activity is created on each run and
                    // invoked with the stream.
                    new ChannelPlayListener((LiveTVWithEPGActivity)target).invoke((LiveStream)payload);
                    return;
                case 15:
                    // target holds a Kotlin Result's boxed value, which is a Result.Failure on
                    // error and a JSONObject otherwise; payload is the activity.
                    MainActivity mainActivity = (MainActivity)payload;
                    if (!(target instanceof Result.Failure)) {
                        JSONObject json = (JSONObject) target;
                        Intrinsics.checkNotNull(json);
                        // getInt and getString throw JSONException when a key is missing or has
                        // the wrong type, and that exception leaves run() through the outer catch.
                        int version = json.getInt("version");
                        String versionName = json.getString("version_name");
                        String url = json.getString("url");
                        // Only a version strictly greater than 172 counts as newer. With 173 the
                        // update fields are stored, the AnimationRunner is posted and the dialog
                        // is shown; with 172 the state is reset and the latest-version toast
                        // appears.
                        if (version > 172) {
                            mainActivity.updateVersion = versionName;
                            mainActivity.updateUrl = url;
                            mainActivity.updateAvailable = true;
                            mainActivity.runOnUiThread(new AnimationRunner(mainActivity, 1));
                            Intrinsics.checkNotNull(versionName);
                            Intrinsics.checkNotNull(url);
                            mainActivity.showUpdateDialog(versionName, url);
                        } else {
                            MainActivity.Companion.resetState(mainActivity);
                            Toast.makeText(mainActivity, "You're on the latest version!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A Failure whose exception is null, or whose message is null, falls back
                        // to "Unknown error".
                        String message = null;
                        Throwable error = ((Result.Failure)target).exception;
                        if (error != null) {
                            message = error.getMessage();
                        }
                        if (message == null) {
                            message = "Unknown error";
                        }
                        // Only the exact message "SSL_CERT_ERROR" opens the manual-download
                        // dialog, whose confirm button uses DialogConfirmListener kind 2. Any
                        // other message gets a long toast and an error log entry.
                        if (Intrinsics.areEqual(message, "SSL_CERT_ERROR")) {
                            mainActivity.getClass();
                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setTitle("Manual Update Available");
                            builder.setMessage("Your device cannot verify the update server (outdated security certificates).\n\nYou can manually download the latest version from:\ndownloads.example/apk\n\nWould you like to try downloading anyway?");
                            builder.setPositiveButton("Try Download", new DialogConfirmListener(mainActivity, 2));
                            builder.setNegativeButton("Cancel", null);
                            builder.show();
                        } else {
                            Toast.makeText(mainActivity, "Update check failed: " + message, Toast.LENGTH_LONG).show();
                            Log.e("MainActivity", "Update check failed: " + message);
                        }
                    }
                    return;
                case 16:
                    SeriesActivity seriesActivity = (SeriesActivity)target;
                    Throwable loadError = (Throwable)payload;
                    // The progress bar is hidden before the error toast, so no spinner stays on
                    // screen after a failed load.
                    View seriesProgress = seriesActivity.progressBar;
                    if (seriesProgress == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    seriesProgress.setVisibility(View.GONE);
                    Toast.makeText(seriesActivity, "Failed to load episodes: " + loadError.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                case 17:
                    Toast.makeText((SettingsActivity)target, "Export failed: " + ((Exception)payload).getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                case 18:
                    // The text reports the list's size; a 3-item list shows "Replaced with 3
                    // favorites".
                    Toast.makeText((SettingsActivity)target, "Replaced with " + ((List<?>)payload).size() + " favorites", Toast.LENGTH_SHORT).show();
                    return;
                case 19:
                    Long expiry;
                    String statusText;
                    // target is a UserInfo that may be null, and payload is the settings activity.
                    // A null info makes each field fall back to its default text.
                    UserInfo info = (UserInfo)target;
                    SettingsActivity settingsActivity = (SettingsActivity)payload;
                    String status = info == null ? null : info.getStatus();
                    TextView tvStatus = settingsActivity.statusView;
                    if (tvStatus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                        throw null;
                    }
                    StringBuilder statusBuilder = new StringBuilder("Status: ");
                    // The statuses "Active", "1" and null all display as Active. Any other status
                    // string is shown as-is, so "Expired" yields "Status: Expired".
                    if (!Intrinsics.areEqual(status, "Active")) {
                        if (!Intrinsics.areEqual(status, "1")) {
                            if (status == null) {
                                statusText = "Active";
                            } else {
                                statusText = status;
                            }
                        } else {
                            statusText = "Active";
                        }
                    } else {
                        statusText = "Active";
                    }
                    tvStatus.setText(statusBuilder.append(statusText).toString());
                    if (info != null) {
                        // toLongOrNull returns null for non-numeric text, and a missing date also
                        // gives null; either case shows Unlimited.
                        String expDate = info.getExpDate();
                        if (expDate != null) {
                            expiry = StringsKt.toLongOrNull(expDate);
                        } else {
                            expiry = null;
                        }
                    } else {
                        expiry = null;
                    }
                    // Zero and negative values also count as Unlimited. A positive value is read
                    // as seconds and multiplied by 1000, because Date expects milliseconds.
                    if (expiry != null && (expiry.longValue() > 0)) {
                        Date expiryDate = new Date(expiry.longValue() * 1000);
                        // Locale.US keeps English month names whatever the device locale is.
                        DateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        TextView tvExpiry = settingsActivity.expiryView;
                        if (tvExpiry == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvExpiry");
                            throw null;
                        }
                        tvExpiry.setText("Expires: " + format.format(expiryDate));
                    } else {
                        TextView tvExpiry = settingsActivity.expiryView;
                        if (tvExpiry == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvExpiry");
                            throw null;
                        }
                        tvExpiry.setText("Expires: Unlimited");
                    }
                    String maxConnections = info == null ? null : info.getMaxConnections();
                    TextView tvMaxConnections = settingsActivity.maxConnectionsView;
                    if (tvMaxConnections == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvMaxConnections");
                        throw null;
                    }
                    StringBuilder maxConnectionsBuilder = new StringBuilder("Max Connections: ");
                    // A null limit, including one caused by a null info, displays as Unlimited.
                    if (maxConnections == null) {
                        maxConnections = "Unlimited";
                    }
                    tvMaxConnections.setText(maxConnectionsBuilder.append(maxConnections).toString());
                    return;
                // Every opcode outside 0 to 19 lands here, not just one specific value.
                default:
                    AppUpdater updater = (AppUpdater)target;
                    String toastMessage = (String)payload;
                    // Both checks throw if their value is null, before any toast is attempted.
                    Intrinsics.checkNotNullParameter(updater, "this$0");
                    Intrinsics.checkNotNullParameter(toastMessage, "$message");
                    // Exceptions from creating or showing the toast are logged under the
                    // AppUpdater tag instead of propagating.
                    try {
                        Toast.makeText(updater.context, toastMessage, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("AppUpdater", "Toast error", e);
                    }
            }
        } catch (Throwable thrown) {
            // Each throwable, checked or unchecked, is rethrown unchanged. The throw keyword only
            // satisfies Java's flow rules, because sneakyThrow itself throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
