/*
 * Models a content section read from JSON by Moshi and passed between Android components as a
 * Parcelable. The companion picks a speaker from a saved preference, the playing meditation or the
 * app languages. filterResources uses that speaker's id to pick resources, falling back to
 * LanguageFilter2, and getDurationText builds a minutes label from them. writeToParcel and
 * SectionCreator must keep one field order.
 */
package io.moreless.tide2.content

import prefs.delegate.CacheStore
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide3.meditation.MeditationController
import prefs.delegate.IntPreference
import com.squareup.moshi.Json
import java.util.Locale

class Section(
        @field:Json(name = "id")
        val id: String?,

        @field:Json(name = "name")
        val name: LocalizedString?,

        @field:Json(name = "description")
        val description: LocalizedString?,

        @field:Json(name = "resources")
        val resources: List<Resource>,

        @field:Json(name = "access")
        val access: String?,

        @field:Json(name = "duration_description")
        val durationDescription: LocalizedString?,

        @field:Json(name = "speaker_groups")
        val speakerGroups: List<SpeakerGroup>?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = SectionCreator()

        /**
         * Picks the saved speaker, else the speaker of the current meditation,
         * else the first speaker of the group matching the app languages.
         */
        fun findLanguage(speakerGroups: List<SpeakerGroup>?): Speaker? {
            speakerGroups ?: return null
            val allSpeakers = speakerGroups.flatMap { it.speakers }
            if (allSpeakers.isEmpty()) {
                return null
            }
            val context = TideApplication.appContext
            // An empty saved id means no preference, so the current meditation's speaker id is
            // tried next, or empty if there is none.
            var speakerId = CacheStore.read(SharedPreferencesHolder.get(context), AppPreferences.INSTANCE.selectedSpeakerId)
            if (speakerId.isEmpty()) {
                speakerId = MeditationController.resource?.speaker?.id ?: ""
            }

            // Example: id "b" among speakers a, b, c gives index 1 and returns b, while an unknown
            // id gives -1 and falls back to the first speaker of the language-matched group.
            val index = allSpeakers.indexOfFirst { it.id == speakerId }
            return if (index < 0) {
                findSpeakerGroup(context, speakerGroups)?.speakers?.firstOrNull()
            } else allSpeakers[index]
        }

        /**
         * Returns the first group whose language, lowercased, is among the app languages, else the
         * first group, or null for an empty list.
         */
        fun findSpeakerGroup(context: Context, speakerGroups: List<SpeakerGroup>?): SpeakerGroup? {
            speakerGroups ?: return null
            val languages = context.resources.getStringArray(R.array.value_languages_key_iso639)
                    .map { it.lowercase(Locale.getDefault()) }
            return speakerGroups.firstOrNull {
                languages.contains(it.language!!.lowercase(Locale.getDefault()))
            } ?: speakerGroups.firstOrNull()
        }
    }

    /**
     * Yields the id of the speaker findLanguage picks, or an empty string when none is found.
     */
    fun getSpeakerLanguage(context: Context): String = findLanguage(speakerGroups)?.id ?: ""

    fun getDurationText(context: Context): String {
        // An empty list returns an empty label before Resource.toRange is called.
        if (resources.isNullOrEmpty()) return ""
        val durations = filterResources(context).map { it.duration }
        val (min, max) = Resource.toRange(durations)
        // Example: range (10, 10) gives "10" plus the minutes unit, while (5, 20) gives "5-20".
        val durationText = if (min == max) "$min" else "$min-$max"
        return "$durationText ${context.getString(R.string.label_unit_minutes)}"
    }

    /**
     * Free sections are open to all; otherwise an active album trial or a user with
     * memberAvailable grants access, and a null user means no access.
     */
    fun isAvailableFor(album: Album): Boolean {
        if (access == "free") {
            return true
        }
        if (album.isTrialActive) {
            return true
        }
        return TideUserManager.instance.user?.memberAvailable == true
    }

    /**
     * Example: speaker "s1" with resources by s1 and s2 keeps only s1's; with no speaker, or no
     * match, the language filter decides.
     */
    fun filterResources(
            context: Context = TideApplication.appContext,
            speakerId: String = getSpeakerLanguage(context)
    ): List<Resource> {
        if (speakerId.isEmpty()) {
            return LanguageFilter2.filterByLanguage(resources)
        }
        return resources.filter { speakerId == it.speaker?.id }.ifEmpty {
            LanguageFilter2.filterByLanguage(resources)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every constructor field, using the nested types' own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Section) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (resources != other.resources) return false
        if (access != other.access) return false
        if (durationDescription != other.durationDescription) return false
        if (speakerGroups != other.speakerGroups) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals with a 31 multiplier, counting nulls as 0, so equal
        // sections hash alike.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (resources?.hashCode() ?: 0)
        result = 31 * result + (access?.hashCode() ?: 0)
        result = 31 * result + (durationDescription?.hashCode() ?: 0)
        result = 31 * result + (speakerGroups?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Section(id=$id, name=$name, description=$description, resources=$resources, " +
            "access=$access, durationDescription=$durationDescription, speaker_groups=$speakerGroups)"
    }

    /**
     * The write order must match createFromParcel exactly, and each resource is written inline
     * after the count.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeParcelable(name, flags)
            writeParcelable(description, flags)
            writeInt(resources.size)
            resources.forEach { it.writeToParcel(this, 0) }
            writeString(access)
            writeParcelable(durationDescription, flags)
            // A 1 flag plus a count precede the groups and a lone 0 marks null, so null and empty
            // lists stay distinct.
            speakerGroups.let { groups ->
                if (groups != null) {
                    writeInt(1)
                    writeInt(groups.size)
                    groups.forEach { it.writeToParcel(this, 0) }
                } else {
                    writeInt(0)
                }
            }
        }
    }

    class SectionCreator : Parcelable.Creator<Section> {

        override fun createFromParcel(source: Parcel): Section {
            return with(source) {
                Section(
                        id = readString(),
                        name = readParcelable(Section::class.java.classLoader),
                        description = readParcelable(Section::class.java.classLoader),
                        resources = ArrayList<Resource>().apply {
                            // The count is read once, then each Resource is read in sequence from
                            // the parcel.
                            repeat(readInt()) { add(Resource.CREATOR.createFromParcel(source) as Resource) }
                        },
                        access = readString(),
                        durationDescription = readParcelable(Section::class.java.classLoader),
                        speakerGroups = if (readInt() != 0) {
                            ArrayList<SpeakerGroup>().apply {
                                repeat(readInt()) {
                                    add(SpeakerGroup.CREATOR.createFromParcel(source) as SpeakerGroup)
                                }
                            }
                        } else null
                )
            }
        }

        /**
         * Allocates a null-filled array of the requested size for Parcelable.Creator.
         */
        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }
}
