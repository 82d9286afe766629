/*
 * Base for the app's settings screens: it inflates a preference XML named in the fragment
 * arguments, turns question, info and dialog-host preferences into dialogs, and opens
 * sub-fragments and nested screens through the app's fragment stack. Transition settings are read
 * and written through TransitionHost helpers. One TransitionExecutor, created at construction, is
 * told of each resume and pause and receives the actions passed to executeAfterResumed. The
 * library calls onCreatePreferences inside onCreate, so the optional bottom spacer is appended
 * after it. The title and toolbar are wired once the view exists, which needs a preferencesToolbar
 * view in the layout.
 */
package io.moreless.tide2.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import io.moreless.tide2.R
import io.moreless.tide2.R as TideR
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.preference.DialogHost
import io.moreless.tide2.preference.InfoDialog
import io.moreless.tide3.base.view.preference.QuestionPreference
import io.moreless.tide2.preferences.transitionConfig
import io.moreless.tide2.preferences.dialogActionConfirm
import io.moreless.tide2.preferences.message
import io.moreless.tide2.preferences.dialogTitle
import io.moreless.tide2.util.LocaleUtilsKt.getResourceId
import io.moreless.tide2.util.navigateBack
import io.moreless.tide2.util.pushFragment
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.putValue
import app.ui.fragment.FragmentFactoryHolder

abstract class BasePreferenceFragment : androidx.preference.PreferenceFragmentCompat(), TransitionHost<BasePreferenceFragment>,
        androidx.preference.PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        androidx.preference.PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
        DialogPreference.TargetFragment {

    private val transitionHelper: TransitionHost.TransitionExecutor<BasePreferenceFragment>

    private var noDividerBelow = false

    /**
     * Hands the action and the waitForResume flag to the shared executor, which onResume and
     * onPause keep informed of the lifecycle.
     */
    override fun executeAfterResumed(waitForResume: Boolean,
                                     action: (BasePreferenceFragment) -> Unit) =
            transitionHelper.execute(this, waitForResume, action)

    init {
        // Runs before the executor is assigned; it only sets transitionConfig, whose setter passes
        // the config to TransitionHelper.applyTransitions.
        initTransitionConfig()
        transitionHelper = TransitionHost.TransitionExecutor()
    }

    override fun onResume() {
        super.onResume()
        transitionHelper.resume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyTransition()
        // The screen's title, when non-null, is copied into the preferencesTitle view; a null
        // title leaves that view as the layout set it.
        getPreferenceScreen().getTitle()?.let { setTitle(it) }
    }

    override fun getExcludedIds(): IntArray = TransitionHost.TransitionHelper.getEmptyExcludedIds(this)

    // Question and info preferences open an alert dialog, dialog hosts show their own dialog.
    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Checked in this order, so a preference that is both a QuestionPreference and an
        // InfoDialog gets the question dialog; without a context the question branch shows
        // nothing.
        if (preference is QuestionPreference) {
            getContext()?.let { context ->
                val fragmentClass = AlertDialogFragment::class.java.name
                val fragmentArguments = Bundle().apply {
                    dialogTitle = preference.questionTitle
                    message = preference.questionMessage
                    dialogActionConfirm = getString(R.string.action_ok)
                }
                with(FragmentFactoryHolder.INSTANCE.createFragment(context, fragmentClass, fragmentArguments) as AlertDialogFragment) {
                    // The tag includes the preference key, so each question preference gets its
                    // own tag, whereas every info dialog shares the tag info.dialog.
                    show(this@BasePreferenceFragment.getChildFragmentManager(), "question.dialog.${preference.key}")
                }
            }

        } else if (preference is InfoDialog) {
            (FragmentFactoryHolder.INSTANCE.createFragment(requireContext(), AlertDialogFragment::class.java.name, Bundle().apply {
                dialogTitle = preference.infoTitle
                message = preference.infoMessage
                dialogActionConfirm = getString(R.string.action_ok)
            }) as AlertDialogFragment).show(getChildFragmentManager(), "info.dialog")
        } else if (preference is DialogHost) {
            preference.showDialog(this)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override var transitionConfig: TransitionConfig
        get() = TransitionHost.TransitionHelper.buildTransitionConfig(this)
        set(config) {
            TransitionHost.TransitionHelper.applyTransitions(this, config)
        }

    // The preference XML is given in the arguments, either as a resource id or a resource name.
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        getArguments()?.get("tide.preference.res")?.let {
            // An Int is used as the resource id, a String is resolved to an id by name, and any
            // other type throws UnsupportedOperationException; without the argument nothing is
            // inflated.
            setPreferencesFromResource(when (it) {
                is Int -> it
                is String -> getResourceId(getResources(), it)
                else -> throw UnsupportedOperationException()
            }, rootKey)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the layout has no preferencesToolbar view; the navigation button pops this
        // fragment.
        toolbar!!.setNavigationOnClickListener { navigateBack() }
    }

    fun initTransitionConfig() {
        // A config stored in the arguments wins; with no arguments or no stored config the
        // standard settings transition is used.
        getArguments()?.transitionConfig?.let {
            transitionConfig = it
        } ?: run {
            transitionConfig = TransitionConfig.setting()
        }
    }

    open fun applyTransition() {
        TransitionHost.TransitionHelper.recreateIfLayoutBroken(this)
    }

    /** True for a settings page that stays alive (is not recreated) while its host runs. */
    open val keepAlive: Boolean
        get() = false

    open val isNoDividerBelow: Boolean
        get() = noDividerBelow

    val toolbar: Toolbar?
        get() = getView()?.findViewById(TideR.id.preferencesToolbar)

    fun setTitle(title: CharSequence?) {
        getView()?.findViewById<AppCompatTextView>(TideR.id.preferencesTitle)?.let {
            it.text = title
        }
    }

    override val pendingTransitionConfig: TransitionConfig
        get() = TransitionHost.TransitionHelper.createFadeConfig(this)

    // Appends an empty spacer preference at the bottom of the screen.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed after super.onCreate because the library builds the preference screen there; the
        // spacer takes its attributes from preference_no_divider_below and its layout from
        // preference_empty_view_60.
        if (isNoDividerBelow) {
            getPreferenceScreen().getContext()
                    .let { context ->
                        getPreferenceScreen().addPreference(Preference(context, context.resources.getXml(R.xml.preference_no_divider_below))
                                .apply {
                                    setLayoutResource(R.layout.preference_empty_view_60)
                                })
                    }
        }
    }

    override fun onPreferenceStartFragment(caller: androidx.preference.PreferenceFragmentCompat?, pref: Preference): Boolean {
        // Throws if the fragment has no context; the fragment class name and extras come from the
        // clicked preference.
        getContext()!!
                .let { context ->
                    val fragment = FragmentFactoryHolder.INSTANCE.createFragment(context, pref.getFragment(), pref.getExtras())
                    // Dialog fragments are shown as children tagged with the preference key
                    // instead of being pushed; return@let leaves only the lambda, so true is still
                    // returned and the library does not open the fragment itself.
                    if (fragment is androidx.fragment.app.DialogFragment) {
                        fragment.show(getChildFragmentManager(), pref.getKey())
                        return@let
                    }
                    pushFragment(fragment, pref.getKey(), TransitionConfig.setting())
                }
        return true
    }

    override val isSharedElementEnabled: Boolean
        get() = TransitionHost.TransitionHelper.hasSharedElements(this)

    // Opens a nested preference screen in a new instance of this fragment class.
    override fun onPreferenceStartScreen(caller: androidx.preference.PreferenceFragmentCompat?, pref: PreferenceScreen): Boolean {
        // The new instance copies the screen's extras and adds its key under the library's
        // root-key argument, which PreferenceFragmentCompat hands back to onCreatePreferences as
        // rootKey.
        pushFragmentClass(
                this::class.java,
                pref.getKey(),
                Bundle()
                        .apply {
                            pref.peekExtras()?.let { putAll(it) }
                            putValue("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey())
                        })
        return true
    }

    override fun onPause() {
        // The executor hears of the pause before the superclass pauses, the reverse of onResume,
        // where it resumes after super.
        transitionHelper.pause()
        super.onPause()
    }

    /** Drops the views a subclass caches; nothing is cached here. */
    open fun clearViewCache() {
    }

    /** The view with [id] under this fragment's view; null before the view exists. */
    open fun findCachedView(id: Int): View? = getView()?.findViewById(id)

    fun asFragment() = this
}
