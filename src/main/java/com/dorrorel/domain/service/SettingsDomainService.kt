package com.dorrorel.domain.service

import com.dorrorel.communication.local.persistence.PersistentStorage

class SettingsDomainService(private val persistentStorage: PersistentStorage) {

    /**
     * Both flags are kept in persistent storage, so a change outlives this service instance.
     */
    var shouldShowOnlyWalletsWithResources
        get() = persistentStorage.showOnlyWalletsWithResources
        set(value) { persistentStorage.showOnlyWalletsWithResources = value }

    var shouldShowOnlyOpenOrders
        get() = persistentStorage.showOnlyOpenOrders
        set(value) { persistentStorage.showOnlyOpenOrders = value }
}
