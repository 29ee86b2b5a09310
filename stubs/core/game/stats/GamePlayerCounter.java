/*
 * Stands in for the CmGame SDK's count of the people playing a game, under the name the app calls
 * (core.game.stats.GamePlayerCounter; no file of the tree holds it, and the SDK is not served).
 * No game is served here, so nobody plays one.
 */
package core.game.stats;

public final class GamePlayerCounter {
    private GamePlayerCounter() {
    }

    public static int getPlayerCount(String gameId) {
        return 0;
    }
}
