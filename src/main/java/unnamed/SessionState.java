/*
 * Reports a session as loaded whenever AppState.page is non-null.
 */
package unnamed;

public final class SessionState {
  public static boolean isLoaded() {
    if (AppState.page != null) {
      return true;
    }
    return false;
  }
}
