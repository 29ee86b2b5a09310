package app.modules.envelope.mvp.presenter

import app.modules.envelope.mvp.contract.CmGamePresenter
import app.modules.envelope.mvp.contract.CmGameView

/**
 * The game center's presenter: it holds its screen; the screen asks nothing of it.
 */
class CmGamePresenterImpl(private val view: CmGameView) : CmGamePresenter
