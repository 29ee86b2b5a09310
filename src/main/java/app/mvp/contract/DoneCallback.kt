/*
 * Single no-argument request to load the FAQ; CommonQuesView is typed with it.
 */
package app.mvp.contract

interface DoneCallback {
    fun loadFaq()
}
