/*
 * A FileProvider subclass with no changes, so it can be registered under its own class name.
 */
package com.eltetra.duowanenvelope.provider

import androidx.core.content.FileProvider

class DuowanProvider : FileProvider() {
}
