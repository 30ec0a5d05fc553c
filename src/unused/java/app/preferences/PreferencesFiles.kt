/*
 * Names the file by appending .preferences_pb to name; for example, settings becomes
 * settings.preferences_pb.
 */
package app.preferences

import android.content.Context
import java.io.File

fun Context.getPreferencesFile(name: String): File {
    return D0.a.a(this, "${name}.preferences_pb")
}
