/*
 * Lazily builds one E0.i value per delegate on the first getValue call. It is built from the
 * application context of the Context passed in, the stored corruptionHandler and scope, the
 * migrations from produceMigrations, and a function that gives the preferences file for name.
 * Later calls return the cached value whatever Context or property they pass.
 */
package app.preferences

import android.content.Context

class PreferenceDataStoreDelegate(
    private val name: String,
    private val corruptionHandler: F0.b?,
    private val produceMigrations: (Context) -> List<E0.m>,
    private val scope: W5.L
) : N5.a<Context, E0.i> {
    
    /**
     * Volatile so that the unlocked first read sees a value stored by another thread inside the
     * lock.
     */
    @Volatile
    private var dataStore: E0.i? = null
    private val lock = Any()
    
    override fun getValue(thisRef: Context, property: R5.i<*>): E0.i {
        return getDataStore(thisRef, property)
    }
    
    fun getDataStore(thisRef: Context, property: R5.i<*>): E0.i {
        // Created once; double-checked under the lock.
        return dataStore ?: synchronized(lock) {
            dataStore ?: run {
                val applicationContext = thisRef.applicationContext
                dataStore = J0.e.b(
                    corruptionHandler,
                    produceMigrations(applicationContext),
                    scope
                ) { applicationContext.getPreferencesFile(name) }
                dataStore!!
            }
        }
    }
}
