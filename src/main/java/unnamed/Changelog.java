/*
 * Keeps the app's release history as constant data: one static list of release records, newest
 * first, built once when the class is first initialised and after that only read. Each record
 * pairs a display version string and an integer version code with a month-and-year label and the
 * change lines for that release. The nested record type gives value semantics, so two records with
 * the same four fields are equal, hash alike and print alike. No method here adds, removes or
 * sorts entries, so their order is exactly the order they are written in.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

// Changelog data - Latest version first
public final class Changelog {
   /**
    * Built in the static initialiser on first access to Changelog, from an array literal passed to
    * the Kotlin listOf helper, so list order is source order and index 0 is the newest release.
    * There are 44 entries, and versionCode falls strictly from 172 to 100 down the list, so a
    * reader can stop scanning at the first code at or below a known one. Codes are not consecutive
    * (170 is followed by 160, and 157 by 154), so never derive a code or a position from a list
    * index.
    */
   public static final List<ChangelogEntry> changelogEntries = CollectionsKt.listOf(new ChangelogEntry[]{
      new ChangelogEntry(
         "1.7.2",
         172,
         "May 2026",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd27 Fixed subtitles not displaying after loading",
            "\ud83c\udfac Removed duplicate CC button - use built-in player CC",
            "\ud83d\udcfa Subtitles auto-enable when loaded from server",
            "\u26a1 Improved subtitle track selection"
         })
      ),
      new ChangelogEntry(
         "1.7.1",
         171,
         "May 2026",
         CollectionsKt.listOf(new String[]{
            "\ud83c\udfac OpenSubtitles Integration - Production Release",
            "\ud83d\udcfa Subtitles for Movies & Series (English)",
            "\ud83d\udd04 Smart caching: Device \u2192 Server \u2192 OpenSubtitles",
            "\ud83d\udcbe Server-side cache shares subtitles across all users",
            "\ud83d\udd07 Clean UI - no debug toasts",
            "\u23ed\ufe0f Auto-play next episode (30 sec / 98% trigger)"
         })
      ),
      new ChangelogEntry(
         "1.7.0",
         170,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83c\udfac NEW: OpenSubtitles Integration!",
            "\ud83d\udcfa Subtitles now available for Movies & Series",
            "\ud83d\udd04 Smart fallback: Embedded CC \u2192 Cache \u2192 OpenSubtitles",
            "\ud83d\udcbe Subtitles cached locally for offline use",
            "\ud83c\udf0d English subtitles fetched automatically when CC enabled",
            "\ud83d\udd27 Diagnostics: Subtitle Scanner to check CC availability"
         })
      ),
      new ChangelogEntry(
         "1.6.0",
         160,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd0d NEW: Subtitle Scanner in Diagnostics",
            "\ud83d\udcca Scans recent movies & series for CC availability",
            "\ud83d\udcfa Shows which content has embedded subtitles",
            "\ud83d\udca1 Helps determine if OpenSubtitles integration needed",
            "\ud83d\udee0\ufe0f Diagnostics v2.0 with expanded testing"
         })
      ),
      new ChangelogEntry(
         "1.5.9",
         159,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd0d CC Detection: Shows if subtitles are available when stream loads",
            "\ud83d\udcfa Toast shows 'CC: ENG, SPA...' or 'CC: Not available'",
            "\ud83d\udc1b Fixed: Episodes no longer cut off early",
            "\u23ed\ufe0f Next episode triggers at 30 sec remaining or 98% complete"
         })
      ),
      new ChangelogEntry(
         "1.5.8",
         158,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udc1b FIXED: Episodes no longer cut off early",
            "\u23ed\ufe0f Next episode overlay now shows at 30 seconds remaining",
            "\ud83c\udfac More time to finish watching before auto-play triggers",
            "\u25b6\ufe0f 10 second countdown with Play Now / Cancel buttons"
         })
      ),
      new ChangelogEntry(
         "1.5.7",
         157,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcfa FIXED: Auto-play next episode now works again!",
            "\u23ed\ufe0f Episode ends \u2192 Next one starts automatically (10 sec countdown)",
            "\ud83c\udfac Credits detection shows 'Next Episode' overlay",
            "\u25b6\ufe0f Play Now / Cancel buttons during countdown",
            "\ud83d\udd04 Seamless binge watching experience restored"
         })
      ),
      new ChangelogEntry(
         "1.5.4",
         154,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udc1b FIXED: Movies restarting from beginning after buffering",
            "\u25b6\ufe0f Now resumes from exact position after connection retry",
            "\ud83d\udd04 Seamless playback recovery - no more losing your spot",
            "\ud83c\udfa8 Season tabs highlight when focused (D-pad navigation)",
            "\ud83d\uddd1\ufe0f Auto-cleanup: Continue Watching clears after 72 hours",
            "\ud83d\udcaa Never auto-exits - keeps trying until you press back"
         })
      ),
      new ChangelogEntry(
         "1.5.3",
         153,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83c\udfa8 Season tabs now highlight when focused (D-pad navigation)",
            "\ud83d\udc1b FIXED: App randomly stopping/exiting during playback",
            "\ud83d\udd04 Movies and Series now retry forever instead of exiting",
            "\ud83d\uddd1\ufe0f Auto-cleanup: Continue Watching clears after 72 hours",
            "\u23ed\ufe0f Removed Skip Intro button",
            "\ud83d\udcaa Never auto-exits - keeps trying until you press back"
         })
      ),
      new ChangelogEntry(
         "1.5.2",
         152,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udc1b FIXED: App randomly stopping/exiting during playback",
            "\ud83d\udd04 Movies and Series now retry forever instead of exiting",
            "\ud83d\udcfa Live TV, Movies, and Series all behave the same now",
            "\ud83d\uddd1\ufe0f Auto-cleanup: Continue Watching clears after 72 hours",
            "\u23ed\ufe0f Removed Skip Intro button",
            "\u23f1\ufe0f Longer buffer timeout before retry attempts",
            "\ud83d\udcaa Never auto-exits - keeps trying until you press back"
         })
      ),
      new ChangelogEntry(
         "1.5.1",
         151,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udc1b FIXED: Screen turning off after 20-30 minutes",
            "\ud83d\udcfa Live TV, Movies, and Series all stay on now",
            "\ud83d\udd0b Added aggressive WakeLock for Fire Stick devices",
            "\ud83d\udca1 Screen stays awake during all playback",
            "\u26a1 Faster series loading with parallel requests",
            "\ud83d\udd27 Improved connection handling and caching"
         })
      ),
      new ChangelogEntry(
         "1.4.6",
         146,
         "February 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcfa New horizontal season selector with episode counts",
            "\ud83d\udcd0 Dynamic episode list sizing \u2014 fits content to screen",
            "\ud83c\udfae Improved D-pad navigation for season switching",
            "\u26a1 Instant player launch \u2014 no delay when selecting content",
            "\ud83d\udd27 Removed unused quality degradation system"
         })
      ),
      new ChangelogEntry(
         "1.4.5",
         145,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\u23ed\ufe0f Skip Intro button for series (Netflix-style)",
            "\ud83c\udfac Smart credits detection - next episode starts earlier",
            "\ud83d\udcfa External EPG URL support in Settings",
            "\ud83d\udd27 Fixed episode list focus visibility",
            "\ud83d\udcf1 Added support for 32-bit devices",
            "\u26a1 Better cache handling for updates"
         })
      ),
      new ChangelogEntry(
         "1.4.3",
         143,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83c\udfae VIDEO GAMES - Built-in Emulator!",
            "\ud83d\udcfa Play NES, SNES, Genesis, GBA games",
            "\ud83d\udd79\ufe0f N64 & PlayStation support (optional download)",
            "\ud83d\udcbe Save states - save and load your progress",
            "\ud83c\udfaf Full controller support (remote, gamepad)",
            "\u26a1 Optimized for Fire Stick & Shield Pro"
         })
      ),
      new ChangelogEntry(
         "1.4.1",
         141,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcfa VIDEO QUALITY SELECTOR",
            "\u2699\ufe0f Settings \u2192 Choose quality: Auto, 1080p, 720p, 480p, 360p",
            "\ud83c\udfac SEASON SELECTOR for Series!",
            "\ud83d\udccb Dropdown to pick season \u2192 shows only that season's episodes",
            "\u25b6\ufe0f CONTINUE WATCHING button in episode selector",
            "\ud83d\udcca Progress bar shows how much you've watched"
         })
      ),
      new ChangelogEntry(
         "1.4.0",
         140,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udc1b FIXED: Duplicate favorites bug",
            "\ud83d\uddd1\ufe0f Auto-removes duplicate favorites on update",
            "\ud83d\udd12 Prevents duplicates from being added",
            "\ud83d\udcfa Auto-play next episode (3-second countdown)",
            "\ud83c\udfa8 Better episode selector - blue highlight!"
         })
      ),
      new ChangelogEntry(
         "1.3.9",
         139,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcfa Auto-play next episode (3-second countdown)",
            "\u23ed\ufe0f Episode ends \u2192 Next one starts automatically!",
            "\ud83d\udd19 Press Back \u2192 Returns to episode selector",
            "\u25b6\ufe0f Play Now / Cancel buttons during countdown",
            "\ud83c\udfa8 Better episode selector - blue highlight, easier to see!",
            "\ud83c\udfac Netflix-style binge watching experience"
         })
      ),
      new ChangelogEntry(
         "1.3.8",
         138,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\u26a1 MAJOR PERFORMANCE BOOST - Much faster navigation",
            "\ud83d\udcbe Auto-backup favorites before updates!",
            "\ud83d\udd04 Auto-restore favorites after updates!",
            "\ud83d\ude80 Parallel data loading with Kotlin Coroutines",
            "\ud83d\udce6 Smart in-memory caching (10-30 min TTL)",
            "\ud83d\uddbc\ufe0f Enhanced image caching (150MB disk cache)",
            "\ud83d\udccb Faster RecyclerView scrolling",
            "\ud83d\uddc4\ufe0f Database indices for 5-10x faster queries",
            "\ud83d\udcc9 Smaller APK with R8 optimizations"
         })
      ),
      new ChangelogEntry(
         "1.3.7",
         137,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd14 Test notification button in Settings",
            "\ud83d\udc1b Bug fixes and improvements"
         })
      ),
      new ChangelogEntry(
         "1.3.6",
         136,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcac Added in-app Support chat with floating overlay",
            "\ud83d\udd14 Background notifications for support messages",
            "\ud83d\udd34 Badge shows unread message count",
            "\ud83d\udd12 Fixed SSL certificate error on older devices",
            "\ud83d\udcf1 Better support for Android 7.0 and below"
         })
      ),
      new ChangelogEntry(
         "1.3.5",
         135,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd07 Subtitles disabled by default",
            "\ud83d\udcfa CC button added to player controls",
            "\ud83d\udcbe Remembers your subtitle preference",
            "\u2728 Works on Live TV, Movies, and Series"
         })
      ),
      new ChangelogEntry(
         "1.3.4",
         134,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd04 Silent background refresh keeps content current",
            "\ud83d\udcfa Live TV refreshes every 15 minutes",
            "\ud83c\udfac Movies refresh every 60 minutes",
            "\ud83d\udcfa Series refresh every 60 minutes",
            "\u2728 Updates happen invisibly - no interruptions",
            "\u26a1 Fresh data on every app launch"
         })
      ),
      new ChangelogEntry(
         "1.3.3",
         133,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd04 Auto-reconnect if buffering for 5+ seconds",
            "\ud83d\udcfa Live TV retries forever until YOU press back",
            "\ud83d\udcaa \"Tap to retry\" screen instead of auto-exit",
            "\u26a1 Increased buffers for slow connections (2mbps friendly)",
            "\ud83c\udfae Fixed unexpected exits from random remote key presses",
            "\ud83d\udee1\ufe0f VOD/Series: 10 retries before showing retry screen"
         })
      ),
      new ChangelogEntry(
         "1.3.2",
         132,
         "January 2025",
         CollectionsKt.listOf("\ud83d\udd27 Internal testing build")
      ),
      new ChangelogEntry(
         "1.3.1",
         131,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\u26a1 Performance optimizations",
            "\ud83d\udcfa Faster Live TV channel switching (2-3x faster)",
            "\ud83c\udfac Smoother VOD/Series playback (larger buffers)",
            "\ud83d\uddbc\ufe0f Optimized image loading with 100MB disk cache",
            "\ud83d\udd17 Connection pooling for faster network requests",
            "\ud83c\udfaf Explicit MIME types for quicker stream detection"
         })
      ),
      new ChangelogEntry(
         "1.3.0",
         130,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd27 Internal improvements",
            "\ud83d\udce6 Preparation for performance updates"
         })
      ),
      new ChangelogEntry(
         "1.2.9",
         129,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd27 Reordered installer logic for compatibility",
            "1\ufe0f\u20e3 Generic intent first (works on most devices)",
            "2\ufe0f\u20e3 Explicit installers as fallback for Shield",
            "\u2705 Maintains compatibility with Fire TV and other devices"
         })
      ),
      new ChangelogEntry(
         "1.2.8",
         128,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udee1\ufe0f Shield-specific installer fix",
            "\ud83d\udce6 Tries com.android.packageinstaller first",
            "\ud83d\udce6 Falls back to com.google.android.packageinstaller",
            "\ud83d\udce6 Then generic intent as last resort",
            "\ud83d\udd27 FLAG_ACTIVITY_NEW_TASK always included"
         })
      ),
      new ChangelogEntry(
         "1.2.7",
         127,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd27 Fixed installer intent - exact behavior specified",
            "\ud83d\udce6 content:// URI + ACTION_VIEW + correct MIME type",
            "\ud83d\udeab Removed extra flags that could cause issues"
         })
      ),
      new ChangelogEntry(
         "1.2.6",
         126,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\uddbc\ufe0f Updated Android TV banner to Nova logo",
            "\ud83d\udcfa Better app appearance in TV launcher"
         })
      ),
      new ChangelogEntry(
         "1.2.4",
         124,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd27 Rewrote update system - no more file picker dialogs",
            "\ud83d\udce5 Direct HTTP download to internal cache",
            "\ud83d\udce6 Install via FileProvider content:// URI",
            "\ud83d\udeab Removed DownloadManager dependency",
            "\ud83d\udee1\ufe0f Works on all devices without permissions"
         })
      ),
      new ChangelogEntry(
         "1.2.3",
         123,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcc1 APK updates now download to cache directory",
            "\ud83d\udcbe Favorites backup uses internal app storage",
            "\ud83e\uddf9 Cleanup targets correct locations",
            "\ud83d\udee1\ufe0f Better storage compatibility across all devices"
         })
      ),
      new ChangelogEntry(
         "1.2.2",
         122,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcf1 Phone UI reduced 5% for better fit",
            "\ud83d\udd27 Confirmed separate device breakpoints",
            "\u2b50 Fixed Fire TV long-press for favorites dialog",
            "\ud83d\udcfa Hold select button 600ms to add/remove favorites",
            "\ud83d\udee1\ufe0f Fixed Nvidia Shield favorites export/import permission error",
            "\ud83d\udcc1 Backup location: Android/data/com.nova.iptv/files/"
         })
      ),
      new ChangelogEntry(
         "1.2.1",
         121,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcf1 Phone tiles +30% larger",
            "\ud83d\udcd0 Phone sidebar -5% smaller",
            "\ud83d\udd27 Fixing device breakpoint detection"
         })
      ),
      new ChangelogEntry(
         "1.2.0",
         120,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcf1 Fine-tuned phone UI sizing (-5% adjustment)",
            "\ud83d\udcd0 Optimized sidebar proportions for smaller screens",
            "\u2705 Perfect scaling across all device types"
         })
      ),
      new ChangelogEntry(
         "1.1.9",
         119,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcf1 Optimized phone UI sizing (+20% from original)",
            "\ud83d\udcbb Perfect sizing for TV and computer screens",
            "\ud83d\udcd0 Balanced proportions across all device types"
         })
      ),
      new ChangelogEntry(
         "1.1.7",
         117,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcd0 50% larger UI elements on phones, tablets, and computers",
            "\ud83d\udcfa Landscape-only mode for all screens",
            "\ud83c\udfa8 Sidebar layout with proper proportional scaling",
            "\u2705 TV dimensions remain optimized for 10-foot viewing"
         })
      ),
      new ChangelogEntry(
         "1.1.5",
         115,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83c\udfaf New centered layout - cleaner design on all devices",
            "\ud83d\udcf1 Unified responsive UI - same look on phones, tablets, and TV",
            "\ud83d\udd27 Fixed crash on app update (layout compatibility fix)",
            "\u2699\ufe0f Settings/Favorites/Updates moved to top bar icons",
            "\ud83d\udd04 Screen rotation fully supported",
            "\u2b50 MENU button favorites dialog fix"
         })
      ),
      new ChangelogEntry(
         "1.1.4",
         114,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd25 Fire TV update fix - auto-downloads and installs without Downloader app",
            "\u2b50 Favorites dialog fix - MENU button now works at activity level",
            "\ud83d\udcf1 Unified layout - same sidebar design on all devices (phones, tablets, TV)",
            "\ud83d\udd04 Screen rotation support - layout adapts to landscape/portrait",
            "\ud83d\udcd0 Responsive scaling - proper dimensions for each screen size",
            "\ud83d\uddb1\ufe0f Better click feedback - haptic vibration on selection",
            "\ud83d\udcfa Enhanced D-pad support with activity-level key handling"
         })
      ),
      new ChangelogEntry(
         "1.1.3",
         113,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd25 Fire TV update system - uses Downloader app for reliable updates",
            "\ud83d\udcfa Full UI scaling system with device-specific dimensions",
            "\ud83c\udfaf Focus animations that scale based on device (TV gets bigger pop)",
            "\ud83c\udfac Video resize modes: press 0/Menu to toggle Fit/Zoom/Stretch",
            "\ud83d\udcf1 Proper breakpoints: phones, tablets (sw600dp), large tablets (sw720dp), TV (sw960dp)",
            "\ud83d\udcf2 Non-Fire TV devices use notification-based updates",
            "\ud83c\udfae Better D-pad navigation with focus feedback"
         })
      ),
      new ChangelogEntry(
         "1.1.2",
         112,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcf1 Fixed phone layout - proper vertical design for portrait mode",
            "\ud83d\udcfa Optimized layouts for TV, tablet, and phone landscape",
            "\ud83c\udfa8 Better scaling across all screen sizes",
            "\ud83d\udcc1 Fixed favorites import/export with file picker"
         })
      ),
      new ChangelogEntry(
         "1.1.1",
         111,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udcfa Fixed Shield TV app banner display",
            "\ud83d\udcc1 Fixed favorites import/export - now uses file picker",
            "\u25b6\ufe0f Fixed pause overlay staying on screen during Live TV",
            "\ud83d\udd04 Improved auto-update system reliability",
            "\u23f1\ufe0f Player controls now auto-hide after 3 seconds"
         })
      ),
      new ChangelogEntry(
         "1.1.0",
         110,
         "January 2025",
         CollectionsKt.listOf(new String[]{
            "\ud83d\udd04 Auto-update checker with blinking notification",
            "\ud83d\udccb What's New changelog after updates",
            "\ud83d\udcfa Live TV with EPG preview - see what's playing now",
            "\u2b50 Favorites backup & restore to Downloads folder",
            "\ud83e\uddf9 Automatic cleanup of old update APKs",
            "\ud83c\udfac EPG text display fix (base64 decoding)",
            "\ud83d\udcf1 Improved Android TV/Fire TV banner",
            "\ud83d\udd27 Performance improvements & bug fixes"
         })
      ),
      new ChangelogEntry(
         "1.0.0",
         100,
         "December 2024",
         CollectionsKt.listOf(new String[]{
            "\ud83d\ude80 Initial release",
            "\ud83d\udcfa Live TV streaming",
            "\ud83c\udfac Movies (VOD) support",
            "\ud83d\udcfa Series with seasons & episodes",
            "\u2b50 Favorites system",
            "\ud83d\udcdc Watch history with resume",
            "\ud83d\udd10 Secure login"
         })
      )
   });

   // Changelog entry data class
   public static final class ChangelogEntry {
      /**
       * Display form of the release, three dot-separated digits; it is compared and hashed as
       * plain text, never parsed, so release ordering comes from versionCode and not from this
       * string.
       */
      public final String version;
      /**
       * Integer form of version used for ordering. In every entry of the list it equals the
       * version digits with the dots removed, so "1.5.4" gives 154 and "1.0.0" gives 100. The
       * constructor does not check this, so a new release must be written with a matching code
       * above 172 and placed at index 0 to keep the list strictly descending.
       */
      public final int versionCode;
      /**
       * Free-text month and year shown beside the version; nothing here parses it, it plays no
       * part in ordering, and many entries share the same value.
       */
      public final String date;
      /**
       * Change lines in display order; every entry in the list has between one and nine of them.
       * Most lines begin with a symbol written as Java Unicode escapes, some of them surrogate
       * pairs that count as two chars in String.length, so length is larger than the visible
       * character count.
       */
      public final List<String> changes;

      /**
       * Takes all four values exactly as given, with no null, range or ordering checks, so keeping
       * versionCode in line with version and the list descending is up to whoever writes the
       * entry.
       */
      public ChangelogEntry(String version, int versionCode, String date, List<String> changes) {
         super();
         this.version = version;
         this.versionCode = versionCode;
         this.date = date;
         // Keeps the caller's list reference rather than a copy, so if that list is later mutated,
         // this entry's changes, equality and hashCode change with it.
         this.changes = changes;
      }

      @Override
      public String toString() {
         return "ChangelogEntry(version=" + this.version + ", versionCode=" + this.versionCode + ", date=" + this.date + ", changes=" + this.changes + ")";
      }

      /**
       * Combines the four fields with multiplier 31 in the same order that equals checks them, so
       * equal entries always produce equal hashes. Expanded, the result is 29791*h(version) +
       * 961*versionCode + 31*h(date) + h(changes), with int overflow wrapping silently; for
       * versionCode 132 the middle term is 961*132 = 126852. Precondition: version, date and
       * changes must be non-null, because hashCode is called on each directly and a null one
       * throws NullPointerException.
       */
      @Override
      public int hashCode() {
         // First two steps of the polynomial: the version hash times 31 plus versionCode, then
         // times 31 again to make room for the date term.
         int result = (this.version.hashCode() * 31 + this.versionCode) * 31;
         // Adds the date hash and multiplies by 31 once more, leaving the lowest term free for
         // changes.
         int combined = (result + this.date.hashCode()) * 31;
         // List.hashCode depends on every element and on their order, so reordering an entry's
         // change lines changes its hash even though the same text is present.
         return this.changes.hashCode() + combined;
      }

      /**
       * True only when the other object is a ChangelogEntry whose version, versionCode, date and
       * changes all match. Intrinsics.areEqual is null-safe, treating two nulls as equal and null
       * versus non-null as different, so this method does not throw on null fields. changes is
       * compared with List.equals, which goes element by element, is order-sensitive and ignores
       * the list's implementation, so the single-element list of the 1.3.2 entry equals any other
       * list holding just that one string.
       */
      @Override
      public boolean equals(Object other) {
         // Identity shortcut: an entry equals itself without any field being compared.
         if (this == other) {
            return true;
         } else if (!(other instanceof ChangelogEntry)) {
            // Reached for null as well as for any other type, because instanceof is false for
            // null; the class is final, so no subclass instance can get past this check.
            return false;
         } else {
            // The instanceof test above guarantees this cast succeeds.
            ChangelogEntry entry = (ChangelogEntry) other;
            // Checks stop at the first field that differs; version is compared as text, so two
            // entries with the same versionCode but different version strings are unequal.
            if (!Intrinsics.areEqual(this.version, entry.version)) {
               return false;
            } else if (this.versionCode != entry.versionCode) {
               // versionCode is a primitive int, so a plain != comparison is enough and no null
               // handling is needed.
               return false;
            } else if (!Intrinsics.areEqual(this.date, entry.date)) {
               // The date label is compared as text, so the same release recorded with two
               // different labels gives two unequal entries.
               return false;
            } else if (!Intrinsics.areEqual(this.changes, entry.changes)) {
               // Order matters here: the same change lines in a different order make the entries
               // unequal.
               return false;
            } else {
               // All four fields matched, the same four that hashCode combines, so equal entries
               // keep equal hashes as HashMap and HashSet require.
               return true;
            }
         }
      }
   }
}
