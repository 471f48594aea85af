package com.dorrorel.ui.dashboard.menu.recyclerview

/**
 * value is the RecyclerView view type. Values must be unique, since valueOf returns the first
 * match.
 */
enum class MenuRecyclerViewItemType(val value: Int) {

    HEADER(value = 31123),
    BASIC_BUTTON(value = 22211),
    LOGOUT_BUTTON(value = 43212),
    VERSION(value = 23851);

    companion object {
        // Returns null when no type has the given view type value
        fun valueOf(value: Int): MenuRecyclerViewItemType? {
            for (type in MenuRecyclerViewItemType.values()) {
                if (type.value == value) return type
            }
            return null
        }
    }
}
