/*
 * Supplies the variant hook of the shared initializer, which does nothing here.
 */
package com.dorrorel

import android.content.Context

import com.dorrorel.base.BaseAppInitializer

class DorroRelAppInitializer(context: Context) : BaseAppInitializer(context) {

    override fun prepareBuildVariantLibs() {
    }
}
