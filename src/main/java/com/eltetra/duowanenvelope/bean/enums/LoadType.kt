/*
 * Declares a source-retained marker annotation; the compiler discards it after compilation.
 */
package com.eltetra.duowanenvelope.bean.enums

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class LoadType
