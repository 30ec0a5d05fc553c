/*
 * readFrom passes the stream to I0.f.R and rethrows any v it raises as an E0.d, built from a fixed
 * message and the original exception. Other exceptions pass through unchanged.
 */
package app.preferences

import androidx.datastore.preferences.protobuf.v
import java.io.InputStream

abstract class PreferencesSerializer {

    companion object PreferencesProtoParser {
        fun readFrom(input: InputStream): I0.f {
            try {
                return I0.f.R(input)
            } catch (exception: v) {
                throw E0.d("Unable to parse preferences proto.", exception)
            }
        }
    }
}
