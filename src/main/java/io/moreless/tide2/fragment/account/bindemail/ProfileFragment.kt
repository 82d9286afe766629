/*
 * Shows the signed-in user's profile as a preference screen. It fills the avatar, nickname, ID,
 * gender and birthday rows from the user held by TideUserManager on each resume, and again
 * whenever a ProfileChangeEvent arrives while the fragment is started. Tapping the nickname row
 * opens ModifyProfileActivity, and tapping the ID row copies the ID to the clipboard. An image
 * returned to onActivityResult is uploaded with a token from UserApi, and the stored file's key
 * and hash are then sent to update the avatar. The returned user is saved, confirmed by toast and
 * posted as an event, which rebinds this screen.
 */
package io.moreless.tide2.fragment.account.bindemail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import io.moreless.tide2.R
import io.moreless.tide2.activity.ModifyProfileActivity
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.error.HttpStatusException
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.ProfileChangeEvent
import io.moreless.tide2.model.requestBody.UpdateAvatarReqBody
import io.moreless.tide2.preference.profile.AvatarPreference
import io.moreless.tide2.preference.profile.BirthdayPreference
import io.moreless.tide2.preference.profile.GenderPreference
import io.moreless.tide2.util.showToast
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide3.base.view.setVisibleWithAlpha
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.network.toValue
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.pickncrop.library.MediaPickerActivity
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

class ProfileFragment : BasePreferenceFragment() {

    /**
     * Created on first use by findCachedView and emptied in onDestroyView, so cached views do not
     * outlive the view they were found in.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var progressBar: ProgressBar

    private val nicknameKey = "nicknamePref"

    private val avatarKey = "avatarPref"

    private val userIdKey = "userIdPref"

    private fun addProgressBar() {
        // Returns without adding a bar when the root view is not a ConstraintLayout, leaving
        // progressBar uninitialized; reading it afterwards would throw.
        val context = view as? ConstraintLayout ?: return
        // Constraining all four edges to the parent centers the bar in the screen.
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
        }
        val bar = ProgressBar(this.context)
        bar.setVisibleWithAlpha(false)
        context.addView(bar, params)
        progressBar = bar

    }

    private fun bindUser(user: User) {
        // These casts and the !! below throw if a row with that key is missing from
        // preferences_profile or has another type, so the keys must match that resource.
        val pref = findPreference<Preference>(avatarKey) as AvatarPreference
        pref.setAvatarUrl(user.validAvatar)
        findPreference<Preference>(nicknameKey)!!.summary = user.nickname
        findPreference<Preference>(userIdKey)!!.summary = user.sid
        (findPreference<Preference>("genderPref") as GenderPreference).user = user
        (findPreference<Preference>("birthdayPref") as BirthdayPreference).user = user
    }

    private fun updateAvatar(uri: Uri) {
        // Held weakly so the running upload does not keep the fragment alive
        val weakPref: ProfileFragment? by WeakDelegates.weakRef(this)
        lifecycleScope.launchWithExceptionCatch(onError = { e ->
            TideLog.error(throwable = e)
            weakPref?.context?.let { it.showToast(R.string.toast_update_avatar_failed) }
        }) {
            withIoContext {
                // Throwing here once the fragment is gone aborts the upload through onError, which
                // then finds no context and shows no toast.
                val context = weakPref?.context ?: throw InterruptedException()
                val api = TideServices.getInstance(context).createApi(UserApi::class.java)
                val token = api.getAvatarUploadToken().toValue()
                val mediaUploader = UploadManager()
                val options = UploadOptions(null, null, true, null, null)
                val stream = context.contentResolver.openInputStream(uri)
                // The whole image is read into memory before the blocking put; a null stream hands
                // null bytes to the uploader.
                val result = mediaUploader.syncPut(stream?.use { it.readBytes() }, null, token.token, options)
                // A failed upload stops before the avatar update and reaches onError carrying the
                // upload's status code.
                if (!result.isOK) throw HttpStatusException(result.statusCode)
                // The key and hash from the upload response identify the stored file to the
                // server, which returns the updated user.
                val user = api.updateAvatar(UpdateAvatarReqBody(result.response.getString("key"), result.response.getString("hash"))).toValue()
                // Storing the user, the toast and the event run on the main thread; the event
                // reaches onProfileChange only while this fragment is registered.
                withMainContext {
                    TideUserManager.getInstance(context).updateUser(user)
                    context.showToast(R.string.toast_update_avatar_success)
                    EventBus.getDefault().post(ProfileChangeEvent(user))
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // With no signed-in user the rows keep whatever they showed before.
        val user = TideUserManager.getInstance(requireContext()).user ?: return
        bindUser(user)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            nicknameKey -> {
                ModifyProfileActivity.companion.startExtraType0(requireActivity())
                return true
            }
            userIdKey -> {
                // Returns false, leaving the click unhandled, when there is no signed-in user or
                // no clipboard service.
                val sid = TideUserManager.getInstance(requireContext()).user?.sid ?: return false
                val ctx = requireContext()
                val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
                val cd = ClipData.newPlainText("user ID", sid)
                cm.setPrimaryClip(cd)
                context?.let { it.showToast(R.string.clip_success_toast) }
                return true
            }
        }
        return false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_profile, rootKey)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(preferenceScreen?.title)

        ToolbarIcons.applyBackArrow(toolbar, context)
        toolbar!!.setNavigationOnClickListener { activity?.onBackPressed() }
        toolbar!!.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.filter_black_arrow))

        addProgressBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Only the first picked URI is used; first() throws if the picker returned none.
            val uri = data.let { MediaPickerActivity.getMediaUris(it) }.first()
            updateAvatar(uri)
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when a subscriber registers twice, so registration is skipped if it is
        // already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration made in onStart; events posted
        // after this point do not rebind the screen.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onProfileChange(event: ProfileChangeEvent) {
        // Events without a user are ignored.
        bindUser(event.user ?: return)
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        val view = cache[id]
        return when {
            view != null -> view
            // On a miss the view is looked up and stored, including a null result, which is looked
            // up again next time because null reads as a miss. For example, a first call for an id
            // finds and caches the view, and a second call returns it from the map.
            view == null && getView() != null -> {
                val realview = getView()!!.findViewById<View>(id)
                cache[id] = realview
                return realview
            }
            else -> null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the view is destroyed so later lookups do not return views from the old
        // hierarchy.
        clearViewCache()
    }


}
