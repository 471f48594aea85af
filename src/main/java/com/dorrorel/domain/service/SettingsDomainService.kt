/*
 * Exposes two display preferences as read-write properties that pass straight through to
 * persistent storage, so each get and set calls the storage object directly.
 */
package com.dorrorel.domain.service

import com.dorrorel.communication.local.persistence.PersistentStorage

class SettingsDomainService(private val persistentStorage: PersistentStorage) {

    var shouldShowOnlyWalletsWithResources
        get() = persistentStorage.getShowOnlyWalletsWithResources()
        set(value) { persistentStorage.setShowOnlyWalletsWithResources(value) }

    var shouldShowOnlyOpenOrders
        get() = persistentStorage.getShowOnlyOpenOrders()
        set(value) { persistentStorage.setShowOnlyOpenOrders(value) }
}
