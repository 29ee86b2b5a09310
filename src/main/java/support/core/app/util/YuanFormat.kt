package support.core.app.util

/** An amount the server sends as text in yuan ("8.88"), as a number; 0 when it cannot be read. */
fun String?.toYuan(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0
