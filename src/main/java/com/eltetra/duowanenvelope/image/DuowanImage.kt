/*
 * Gives the app one entry point for image loading. Each overload hands its view, activity,
 * fragment or context straight to the matching Glide.with, so the returned RequestManager follows
 * that owner's lifecycle. The private constructor leaves the companion as the only way in.
 */
package com.eltetra.duowanenvelope.image

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

class DuowanImage private constructor() {

    companion object {

        fun with(view: View): RequestManager {
            return Glide.with(view)
        }

        fun with(activity: FragmentActivity): RequestManager {
            return Glide.with(activity)
        }

        fun with(fragment: Fragment): RequestManager {
            return Glide.with(fragment)
        }

        fun with(context: Context): RequestManager {
            return Glide.with(context)
        }

        /**
         * Covers the framework Fragment, which is separate from the androidx Fragment overload
         * above.
         */
        fun with(fragment: android.app.Fragment): RequestManager {
            return Glide.with(fragment)
        }

        fun with(activity: Activity): RequestManager {
            return Glide.with(activity)
        }
    }
}
