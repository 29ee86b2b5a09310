/*
 * A single start hook for presenters; each presenter shown overrides it with an empty body.
 */
package com.eltetra.duowanenvelope.presenter

interface BasePresenter {
    fun start()
}
