package app.mvp.contract

interface ProgressCallback {
    /**
     * Total comes first: 3 of 10 finished arrives as onProgress(10, 3).
     */
    fun onProgress(total:Int,finish:Int)
    fun onStart()
}
