/*
 * Decides whether a scene id, a build number or the stored current scene id passes a rule set. The
 * list-based checks treat a null or empty list as a match. matchesAnyVersion passes each version
 * string to matchesVersion, and matchesCurrent compares against the scene id read from
 * preferences.
 */
package io.moreless.tide2.download

import io.moreless.tide2.TideApplication
import io.moreless.tide2.preferences.AppPreferences
import prefs.delegate.read

object RuleMatcher {
    // Accepts "N+", "N-", "A-B" or an exact "N"
    fun matchesVersion(version: String, buildName: Int): Boolean {
        // The branch order matters: a trailing '-' is tested before the range case, so "5-" means
        // up to 5. For example, "3-7" with buildName 5 splits into 3 and 7 and matches. Any part
        // that doesn't parse, such as the empty start in "-5", gives false.
        return when {
            version.endsWith('+') -> {
                val vc = version.removeSuffix("+").toIntOrNull()
                vc != null && buildName >= vc
            }
            version.endsWith('-') -> {
                val vb = version.removeSuffix("-").toIntOrNull()
                vb != null && buildName <= vb
            }
            version.indexOf('-') >= 0 -> {
                val slices = version.split('-', limit = 2)
                if (slices.size != 2) false
                else {
                    val vstart = slices[0].toIntOrNull()
                    val vend = slices[1].toIntOrNull()
                    vstart != null && vend != null && vstart <= buildName && vend >= buildName
                }
            }
            else -> version.toIntOrNull() == buildName
        }
    }

    fun matchesRules(
        sceneRules: List<String>?,
        sceneId: String
    ): Boolean {
        // A blank id or a missing rule list counts as a match.
        if (sceneRules.isNullOrEmpty() || sceneId.isBlank()) {
            return true
        }

        // check scene id
        if (sceneRules.all { it.startsWith('!') }) {
            // Reached only when every rule starts with '!'. The id passes unless it equals,
            // ignoring case, some rule with its '!' removed; for example, ["!a","!b"] accepts "c"
            // and rejects "A".
            sceneRules.forEach {
                if (sceneId.equals(it.substring(1), ignoreCase = true)) return false
            }
            return true
        } else if (sceneRules.any { it.equals(sceneId, ignoreCase = true) }) {
            // Otherwise the id must equal one of the rules, ignoring case.
            return true
        }
        return false
    }

    // An empty id always matches
    fun matchesCurrent(sceneId: String?) =
        sceneId.isNullOrEmpty() || sceneId == SharedPreferencesHolder.get(TideApplication.appContext).read(AppPreferences.ScenePrefs.INSTANCE.sceneId)

    fun matchesAnyVersion(versions: List<String>?, buildName: Int): Boolean {
        return versions.isNullOrEmpty() || versions.any { matchesVersion(it, buildName) }
    }
}
