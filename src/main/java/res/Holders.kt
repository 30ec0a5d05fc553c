/*
 * Maps readable names onto generated resource ids, so callers reach layouts, strings, booleans,
 * menus, drawables, a dimension and the remote-config defaults through these objects. Every entry
 * is a const val copied from R and inlined where it is used. Many names share one resource, so
 * editing that resource changes every screen that uses any of its names. Renaming one name leaves
 * its partners pointing where they did.
 */
package res

import com.selrarix.taiwanlotto.R

/**
 * Layouts, under the names their users know them by. A row layout is known both by the name the
 * list screen passes to its adapter and by the one the adapter inflates.
 */
object LayoutIds {
    const val ACTIVITY_ERROR = R.layout.activity_error
    const val activityDetail38 = R.layout.activity_detail38
    const val activityDetail39 = R.layout.activity_detail39
    const val activityDetail49 = R.layout.activity_detail49
    const val activityMain = R.layout.activity_main
    const val activitySlash = R.layout.activity_slash
    const val content_taiwan_list = R.layout.content_taiwan_list
    const val fragment_hot_numbers = R.layout.fragment_hot_numbers
    const val fragment_lucky_draw = R.layout.fragment_lucky_draw
    const val fragment_suggestion = R.layout.fragment_suggestion
    /**
     * listLayout and listScreen both resolve to activity_list, so either one inflates the same
     * layout.
     */
    const val listLayout = R.layout.activity_list
    const val listScreen = R.layout.activity_list
    const val networkDialog = R.layout.dialog_network
    const val recordGridItem = R.layout.item_record_grid
    const val imageListItem = R.layout.item_suggestion
    const val item_suggestion = R.layout.item_suggestion
    const val item_spinner = R.layout.item_spinner
    const val spinnerItem = R.layout.item_spinner
    /**
     * Each pair from here down resolves to one row file: resultRow and row49 are both row_result,
     * and rowWin and fullResultRow are both row_full_result. A change to one of those files
     * therefore reaches both names.
     */
    const val resultRow = R.layout.row_result
    const val row49 = R.layout.row_result
    const val fullResultRow = R.layout.row_full_result
    const val rowWin = R.layout.row_full_result
    const val fiveNumberResultItem = R.layout.row_five_number
    const val resultRow39 = R.layout.row_five_number
    const val sixNumberResultItem = R.layout.row_six_number
    const val resultRow38 = R.layout.row_six_number
    const val fourNumberResultItem = R.layout.row_four_number
    const val resultRow3 = R.layout.row_four_number
    const val shortResultRow = R.layout.row_short_result
    const val row4 = R.layout.row_short_result
}

/**
 * Holds two more layouts, activity_detail_win and activity_emergency, which have no name in
 * LayoutIds.
 */
object Layouts {
    const val activityDetailWin = R.layout.activity_detail_win
    const val activityEmergency = R.layout.activity_emergency
}

/** Every loading message is the one string R.string.loading. */
object StringIds {
    const val LOADING = R.string.loading
    const val loading = R.string.loading
    const val loadingMessage = R.string.loading
    const val loading_message = R.string.loading
    const val progressMessage = R.string.loading
    /**
     * LOAD_FAILED is the only string here apart from the drawer labels that is not the loading
     * text.
     */
    const val LOAD_FAILED = R.string.load_failed
    const val navigationDrawerOpen = R.string.navigation_drawer_open
    const val navigationDrawerClose = R.string.navigation_drawer_close
}

/**
 * Strings.loading is a sixth name for the same loading string, so all six give one id.
 */
object Strings {
    const val loading = R.string.loading
}

/** Every orientation flag is R.bool.portrait_only: true locks the screen in portrait. */
object BoolRes {
    const val usePortrait = R.bool.portrait_only
    const val portraitOnly = R.bool.portrait_only
    const val isTablet = R.bool.portrait_only
}

/**
 * Bools.portraitMode resolves to the same flag as the three names in BoolRes.
 */
object Bools {
    const val portraitMode = R.bool.portrait_only
}

/**
 * The slash menu is a separate resource from main, so the two can differ in items.
 */
object MenuRes {
    const val main = R.menu.main
    const val slashMenu = R.menu.slash
}

/**
 * imageDefault and imageFallback are distinct drawables, so each can be changed without touching
 * the other.
 */
object DrawableIds {
    const val navIcon = R.drawable.ic_menu
    const val imageDefault = R.drawable.image_default
    const val imageFallback = R.drawable.image_fallback
}

object DimenIds {
    const val number_width = R.dimen.number_width
}

object RemoteDefaultsRes {
    const val remoteConfigDefaults = R.xml.remote_config_defaults
}
