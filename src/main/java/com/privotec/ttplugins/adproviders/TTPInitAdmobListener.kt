/*
 * One-method callback interface, kept by @Keep from shrinking and renaming.
 */
package com.privotec.ttplugins.adproviders

import androidx.annotation.Keep

@Keep
interface TTPInitAdmobListener {
    fun admobInitialized()
}
