/*
 * Named Koin qualifiers that tell apart the Scarlet module's bindings.
 */
package com.dorrorel.di

import org.koin.core.qualifier.named

object ScarletModuleQualifiers {
    val SCARLET_GSON = named("scarlet_gson")
    val SCARLET_OKHTTP = named("scarlet_okhttp")
    val SCARLET_LOGGER = named("scarlet_logger")

    val OFFERTABLE = named("offertable")
}
