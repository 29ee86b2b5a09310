/*
 * Stands in for the CmGame SDK's game entry, com.cmcm.cmgame.gamedata.bean.GameInfo (the SDK is not
 * served): the members the app reads (icon, name, id).
 */
package com.cmcm.cmgame.gamedata.bean;

public class GameInfo {
    private String gameId;
    private String name;
    private String iconUrl;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
