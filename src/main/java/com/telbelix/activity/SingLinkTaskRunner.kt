package com.telbelix.activity

/**
 * Must be called from a coroutine or another suspend function.
 */
private suspend fun LocalVideoActivity.runSingLinkTask() {
    singLinkTask()
}
