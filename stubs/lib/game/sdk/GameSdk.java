/*
 * Stands in for the CmGame SDK's game list and game start, under the names the app calls
 * (lib.game.sdk.GameSdk; no file of the tree holds them, and the SDK is not served). This build
 * serves no games: the list is empty and nothing starts.
 */
package lib.game.sdk;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

public final class GameSdk {
    private GameSdk() {
    }

    /** The SDK's games: none here. */
    public static List<GameInfo> getGameList() {
        return new ArrayList<>();
    }

    /** Opens the game's page in the SDK: no game runs here. */
    public static void startGame(GameInfo info) {
    }
}
