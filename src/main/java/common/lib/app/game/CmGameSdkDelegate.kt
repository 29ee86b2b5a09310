package common.lib.app.game

/**
 * The app's object handed to the CmGame SDK at init (CmGameManager.init). No caller names a member
 * of it, and the SDK stand-in calls none.
 */
class CmGameSdkDelegate
