/*
 * Wraps the arguments in a new PreferenceDataStoreDelegate, so each call gets its own cached
 * value. By default there is no corruptionHandler and no migrations.
 */
package app.preferences

import android.content.Context

fun create(
    name: String,
    corruptionHandler: F0.b? = null,
    produceMigrations: (Context) -> List<E0.m> = { emptyList() },
    scope: W5.L = W5.M.a(W5.a0.b().plus(W5.N0.b(null, 1, null)))
): N5.a<Context, E0.i> {
    return PreferenceDataStoreDelegate(
        name,
        corruptionHandler,
        produceMigrations,
        scope
    )
}
