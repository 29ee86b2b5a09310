/*
 * FileProvider subclass with no added behaviour, declared as its own provider class.
 */
package com.eltetra.duowanenvelope.provider

import android.support.v4.content.FileProvider

class InsatllApkProvider : FileProvider() {
}
