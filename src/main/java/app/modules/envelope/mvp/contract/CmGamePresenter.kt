package app.modules.envelope.mvp.contract

/**
 * The game center's presenter. The screen calls none of its members: the play-time coins are
 * requested by CmGameManager.
 */
interface CmGamePresenter
