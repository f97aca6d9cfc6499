/*
 * Runs one deferred action picked by a type code, using the target and argument given at
 * construction. The actions are audio event dispatch, toasts after an import or an error, login
 * completion, dismissing a progress dialog, showing update-check results, offering a choice for
 * importing favorites, and filling a movie details screen. run casts target and argument to the
 * types each case expects, so whoever creates the object must pair the code with matching objects.
 * Any throwable that escapes a case is rethrown unchanged.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;

import com.melbetra.iptv.R;
import com.melbetra.iptv.data.model.LoginResponse;
import com.melbetra.iptv.data.model.MovieInfo;
import com.melbetra.iptv.data.model.UserInfo;
import com.melbetra.iptv.ui.favorites.FavoritesActivity;
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity;
import com.melbetra.iptv.ui.login.LoginActivity;
import com.melbetra.iptv.ui.main.MainActivity;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.settings.SettingsActivity;
import com.melbetra.iptv.ui.vod.VODActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; code 2 has no case of its own and, like any code above 10,
     * reaches the movie-details branch.
     */
    public final int type;
    /**
     * Receiver of the action; in case 9 it instead holds the update-check outcome, either a
     * JSONObject or a Result.Failure.
     */
    public final Object target;
    /**
     * Payload of the action; in case 9 it is the SettingsActivity that shows the result.
     */
    public final Object argument;

    public TaskRunnable(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        try {
            // Each case returns right after its action, so no case runs into the next.
            switch (this.type) {
                // Cases 0 and 1 forward an audio track configuration or a codec error to the
                // media3 event dispatcher.
                case 0:
                    ((AudioRendererEventListener.EventDispatcher) this.target).audioTrackInitialized((AudioSink.AudioTrackConfig) this.argument);
                    return;
                case 1:
                    ((AudioRendererEventListener.EventDispatcher) this.target).audioCodecError((Exception) this.argument);
                    return;
                case 3:
                    FavoritesActivity favoritesActivity = (FavoritesActivity) this.target;
                    List favorites = (List) this.argument;
                    Toast.makeText(favoritesActivity, "Imported " + favorites.size() + " favorites", Toast.LENGTH_SHORT).show();
                    return;
                // A throwable without a message yields the text "Error: null" through string
                // concatenation.
                case 4:
                    Toast.makeText((LiveTVWithEPGActivity) this.target, "Error: " + ((Throwable) this.argument).getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                case 5:
                    // Stops the loading state, shows a greeting that depends on the account
                    // status, then opens MainActivity and finishes the login screen.
                    LoginActivity loginActivity = (LoginActivity) this.target;
                    LoginResponse response = (LoginResponse) this.argument;
                    loginActivity.setLoading(false);
                    UserInfo userInfo = response.getUserInfo();
                    String str = null;
                    // A missing userInfo gives a null status, which matches neither branch and
                    // falls to the plain success message.
                    String status = userInfo != null ? userInfo.getStatus() : null;
                    if (Intrinsics.areEqual(status, "Active")) {
                        // userInfo is non-null here, because only a present userInfo can yield the
                        // status Active.
                        String expDate = userInfo.getExpDate();
                        if (expDate != null && expDate.length() != 0) {
                            try {
                                // expDate is read as Unix seconds and scaled to milliseconds; for
                                // example "86400" becomes 86,400,000 ms and is formatted in the
                                // device locale.
                                Date date = new Date(Long.parseLong(expDate) * 1000);
                                expDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(date);
                                Intrinsics.checkNotNull(expDate);
                            } catch (Exception e) {
                                // not a timestamp: the raw value is shown
                            }
                        } else {
                            // A null or empty expiry is shown as Unknown.
                            expDate = "Unknown";
                        }
                        str = "Welcome! Account expires: ".concat(expDate);
                    } else if (Intrinsics.areEqual(status, "Expired")) {
                        str = "Your account has expired";
                    } else {
                        str = "Login successful";
                    }
                    Toast.makeText(loginActivity, str, Toast.LENGTH_SHORT).show();
                    loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
                    loginActivity.finish();
                    return;
                case 6:
                    // Only dismisses the dialog; both objects must still be non-null, or the
                    // checks throw first.
                    ProgressDialog progressDialog = (ProgressDialog) this.target;
                    MainActivity mainActivity = (MainActivity) this.argument;
                    Intrinsics.checkNotNullParameter(progressDialog, "$progressDialog");
                    Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                    progressDialog.dismiss();
                    return;
                case 7:
                    Toast.makeText((MainActivity) this.target, "Error: " + ((Exception) this.argument).getMessage(), Toast.LENGTH_LONG).show();
                    return;
                case 8:
                    SeriesActivity seriesActivity = (SeriesActivity) this.target;
                    Exception exception = (Exception) this.argument;
                    // progressBar must have been assigned before this runs; if not, an
                    // UninitializedPropertyAccessException is thrown and no toast appears.
                    View progressBar = seriesActivity.progressBar;
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(seriesActivity, "Error: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                case 9:
                    SettingsActivity settingsActivity = (SettingsActivity) this.argument;
                    // Here target carries the fetched update data and argument carries the
                    // settings screen.
                    Object obj = this.target;
                    // A Result.Failure marks a failed check; any other value is taken as the
                    // parsed JSON.
                    if (!(obj instanceof Result.Failure)) {
                        Intrinsics.checkNotNull(obj);
                        JSONObject json = (JSONObject) obj;
                        // getInt and getString throw JSONException when a key is missing or has
                        // the wrong type, and that exception leaves run through sneakyThrow.
                        int i3 = json.getInt("version");
                        String string = json.getString("version_name");
                        String url = json.getString("url");
                        // Only a version above 172 offers the update; for example 173 opens the
                        // dialog, while 172 or less shows the up-to-date toast.
                        if (i3 > 172) {
                            Intrinsics.checkNotNull(string);
                            Intrinsics.checkNotNull(url);
                            settingsActivity.getClass();
                            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity).setTitle("Update Available");
                            builder.setMessage("A new version (" + string + ") is available.\n\nCurrent version: 1.7.2\n\nWould you like to download and install now?");
                            // The Update button gets a listener built from the activity, code 3
                            // and the download URL; Later has no listener and only closes the
                            // dialog.
                            builder.setPositiveButton("Update", new UrlDialogListener(settingsActivity, 3, url));
                            builder.setNegativeButton("Later", null);
                            builder.show();
                            return;
                        }
                        Toast.makeText(settingsActivity, "You're on the latest version!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A failure without an exception or without a message is reported as Unknown
                    // error.
                    Throwable error = ((Result.Failure) obj).exception;
                    String message = error != null ? error.getMessage() : null;
                    if (message == null) {
                        message = "Unknown error";
                    }
                    // Only the exact message SSL_CERT_ERROR opens the manual-download dialog;
                    // every other message goes to a long toast.
                    if (Intrinsics.areEqual(message, "SSL_CERT_ERROR")) {
                        settingsActivity.getClass();
                        AlertDialog.Builder certBuilder = new AlertDialog.Builder(settingsActivity).setTitle("Manual Update Available");
                        certBuilder.setMessage("Your device cannot verify the update server (outdated security certificates).\n\nYou can manually download the latest version from:\ndownloads.example/apk\n\nWould you like to try downloading anyway?");
                        certBuilder.setPositiveButton("Try Download", new SettingsDialogListener(settingsActivity, 1));
                        certBuilder.setNegativeButton("Cancel", null);
                        certBuilder.show();
                        return;
                    }
                    Toast.makeText(settingsActivity, "Update check failed: ".concat(message), Toast.LENGTH_LONG).show();
                    return;
                case 10:
                    SettingsActivity settingsActivity2 = (SettingsActivity) this.target;
                    List favorites2 = (List) this.argument;
                    // Asks how to import the favorites found; Merge and Replace All pass the list
                    // to their listeners, and Cancel only closes the dialog.
                    AlertDialog.Builder importBuilder = new AlertDialog.Builder(settingsActivity2).setTitle("Import Favorites");
                    importBuilder.setMessage("Found " + favorites2.size() + " favorites. How would you like to import?");
                    importBuilder.setPositiveButton("Merge", new DialogClickListener(settingsActivity2, 3, favorites2));
                    importBuilder.setNegativeButton("Replace All", new ListDialogListener(settingsActivity2, favorites2, 2));
                    importBuilder.setNeutralButton("Cancel", null);
                    importBuilder.show();
                    return;
                default:
                    // Fills the movie detail views from movieInfo; a null movieInfo or a null
                    // field falls back to a no-description text for the plot and to blank text for
                    // the other fields.
                    VODActivity vodActivity = (VODActivity) this.target;
                    MovieInfo movieInfo = (MovieInfo) this.argument;
                    Intrinsics.checkNotNullParameter(vodActivity, "this$0");
                    // Each detail view must already be assigned; the first unassigned one throws
                    // and leaves the views after it unchanged.
                    TextView textView = vodActivity.moviePlot;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvMoviePlot");
                        throw null;
                    }
                    String plot;
                    textView.setText((movieInfo == null || (plot = movieInfo.getPlot()) == null) ? "No description available" : plot);
                    TextView textView2 = vodActivity.movieGenre;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvMovieGenre");
                        throw null;
                    }
                    String genre;
                    textView2.setText((movieInfo == null || (genre = movieInfo.getGenre()) == null) ? "" : genre);
                    TextView textView3 = vodActivity.movieCast;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvMovieCast");
                        throw null;
                    }
                    String cast;
                    // The "Cast: " prefix is added only when a cast value exists, so a missing
                    // cast leaves the view blank.
                    textView3.setText((movieInfo == null || (cast = movieInfo.getCast()) == null) ? "" : "Cast: ".concat(cast));
                    TextView textView4 = vodActivity.movieYear;
                    if (textView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvMovieYear");
                        throw null;
                    }
                    String releaseDate;
                    textView4.setText((movieInfo == null || (releaseDate = movieInfo.getReleaseDate()) == null) ? "" : releaseDate);
                    TextView textView5 = vodActivity.movieDuration;
                    if (textView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvMovieDuration");
                        throw null;
                    }
                    String duration;
                    textView5.setText((movieInfo == null || (duration = movieInfo.getDuration()) == null) ? "" : duration);
                    String movieImage = movieInfo == null ? null : movieInfo.getMovieImage();
                    // The poster loads only for a non-empty image value; otherwise the image view
                    // keeps whatever it showed before.
                    if (movieImage != null && movieImage.length() > 0) {
                        ImageView imageView = vodActivity.moviePoster;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivMoviePoster");
                            throw null;
                        }
                        // Coil queues the request and loads the image into the poster
                        // asynchronously, without crossfade and with the movie icon as
                        // placeholder.
                        ImageLoader loader = Coil.imageLoader(imageView.getContext());
                        ImageRequest.Builder request = new ImageRequest.Builder(imageView.getContext());
                        request.data(movieImage);
                        request.target(imageView);
                        request.crossfade(false);
                        request.placeholder(R.drawable.ic_movie);
                        loader.enqueue(request.build());
                        return;
                    }
                    return;
            }
        } catch (Throwable th) {
            // Any failure in a case ends run and reaches the caller of run unchanged, without
            // being wrapped in another exception.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (such as from JSONObject) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original throwable is thrown as is and
        // no return value is ever produced.
        throw (T) thrown;
    }
}
