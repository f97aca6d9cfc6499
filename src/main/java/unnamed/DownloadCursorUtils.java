package unnamed;

import androidx.media3.exoplayer.offline.DownloadCursor;

public final class DownloadCursorUtils {

  /** Returns true if the cursor is empty or position is past the end of the cursor. */
  public static boolean isAfterLast(DownloadCursor cursor) {
    // Position equal to getCount() is the after-last slot, so with 5 rows position 5 counts as
    // past the end.
    return cursor.getCount() == 0 || cursor.getPosition() == cursor.getCount();
  }

  /**
   * Returns true if the cursor is empty or position is before the beginning of the cursor.
   */
  public static boolean isBeforeFirst(DownloadCursor cursor) {
    // An empty cursor counts as both before-first and after-last, whatever its position reports.
    return cursor.getCount() == 0 || cursor.getPosition() == -1;
  }

  /** Returns true if the cursor is at first position of a non-empty cursor. */
  public static boolean isFirst(DownloadCursor cursor) {
    return cursor.getPosition() == 0 && cursor.getCount() != 0;
  }

  /** Returns true if the cursor is at last position of a non-empty cursor. */
  public static boolean isLast(DownloadCursor cursor) {
    // The count check matters because an empty cursor at position -1 would otherwise match
    // getCount() - 1 == -1.
    return cursor.getPosition() == cursor.getCount() - 1 && cursor.getCount() != 0;
  }

  /** Moves the cursor to first position. */
  public static boolean moveToFirst(DownloadCursor cursor) {
    return cursor.moveToPosition(0);
  }

  /** Moves the cursor to last position. */
  public static boolean moveToLast(DownloadCursor cursor) {
    // On an empty cursor this asks for position -1, and the result reflects that move.
    return cursor.moveToPosition(cursor.getCount() - 1);
  }

  /** Moves the cursor to next position. */
  public static boolean moveToNext(DownloadCursor cursor) {
    // Moving from the last row asks for position getCount(), which is the after-last slot.
    return cursor.moveToPosition(cursor.getPosition() + 1);
  }

  /** Moves the cursor to previous position. */
  public static boolean moveToPrevious(DownloadCursor cursor) {
    return cursor.moveToPosition(cursor.getPosition() - 1);
  }
}
