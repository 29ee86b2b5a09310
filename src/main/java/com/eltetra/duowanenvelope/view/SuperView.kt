/*
 * Members every view must expose: an application Context and a login redirect.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context

interface SuperView {
    fun getApplicationContext():Context
    fun toLoginActivity();
}
