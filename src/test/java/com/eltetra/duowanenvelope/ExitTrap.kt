package com.eltetra.duowanenvelope

import java.security.Permission

/**
 * Turns System.exit into an exception for the length of a test, so a job that leaves the app
 * (SplashActivity.exitApp) can be tested without ending the test JVM.
 */
class ExitTrap : SecurityManager() {
    class ExitAttempt(val status: Int) : SecurityException("System.exit($status)")

    override fun checkExit(status: Int) {
        throw ExitAttempt(status)
    }

    override fun checkPermission(perm: Permission) {}

    override fun checkPermission(perm: Permission, context: Any?) {}

    companion object {
        /** Runs [block] with System.exit trapped; returns the exit status it asked for, or null. */
        fun run(block: () -> Unit): Int? {
            val previous = System.getSecurityManager()
            System.setSecurityManager(ExitTrap())
            try {
                block()
                return null
            } catch (e: Throwable) {
                var cause: Throwable? = e
                while (cause != null && cause !is ExitAttempt) cause = cause.cause
                return (cause as? ExitAttempt)?.status ?: throw e
            } finally {
                System.setSecurityManager(previous)
            }
        }
    }
}
