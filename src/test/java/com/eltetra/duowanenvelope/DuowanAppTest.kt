package com.eltetra.duowanenvelope

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DuowanAppTest {
    @Test
    fun applicationIsDuowanApp() {
        assertSame(RuntimeEnvironment.getApplication(), DuowanApp.getInstance())
    }
}
