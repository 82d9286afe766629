/*
 * Lets the user rename a mix scene whose name lives in an activity-scoped SceneMixEditViewModel.
 * onActivityCreated wires the name field, its counter, the clear button and the title bar actions,
 * then focuses the field and shows the keyboard. Confirming an empty name stores the default name.
 * A non-empty name goes to the text moderation API first and is stored only when the result is 0;
 * otherwise a toast appears and editing resumes. Back presses and the left action go through
 * confirmExit, and a global layout listener sizes the panel to the visible window while the view
 * exists.
 */
package io.moreless.tide3.scene.mix

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope

import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.api.AppApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.common.view.filter.LengthLimitFilter
import io.moreless.tide2.model.IntResult
import io.moreless.tide2.util.showToast
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import io.moreless.tide3.base.view.TideTitleView

import kotlinx.coroutines.Dispatchers

import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withMainContext

class MixEditNameFragment : TideFragment() {

    /**
     * The view model comes from the activity's store, so a name written here is seen by any
     * fragment sharing that activity.
     */
    private val viewModel by createViewModelLazy(
        SceneMixEditViewModel::class,
        { requireActivity().getViewModelStore() },
        { requireActivity().getDefaultViewModelProviderFactory() }
    )

    // keeps the edit panel as tall as the part of the window left visible above the soft keyboard
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        getActivity()?.window?.decorView?.apply {
            getWindowVisibleDisplayFrame(rect)
            // For example, a visible frame from top 72 to bottom 1200 gives a panel height of
            // 1128. The inequality check skips reassigning layoutParams when nothing changed,
            // since each assignment requests another layout pass.
            val height = rect.bottom - rect.top
            val layoutParams = getView()?.findViewById<LinearLayout>(R.id.ll_mix_edit_name)?.layoutParams
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height
                getView()!!.findViewById<LinearLayout>(R.id.ll_mix_edit_name).layoutParams = layoutParams
            }
        }
    }

    /**
     * All four transitions are identical 350 ms fades on fl_mix_edit_name. Overlap is disabled so
     * incoming and outgoing fades run one after another instead of together.
     */
    init {
        val firstTransition = androidx.transition.Fade()
        firstTransition.addTarget(R.id.fl_mix_edit_name)
        firstTransition.setInterpolator(AccelerateDecelerateInterpolator())
        firstTransition.setDuration(350L)
        setEnterTransition(firstTransition)

        val secondTransition = androidx.transition.Fade()
        secondTransition.addTarget(R.id.fl_mix_edit_name)
        secondTransition.setInterpolator(AccelerateDecelerateInterpolator())
        secondTransition.setDuration(350L)
        setReturnTransition(secondTransition)

        val thirdTransition = androidx.transition.Fade()
        thirdTransition.addTarget(R.id.fl_mix_edit_name)
        thirdTransition.setInterpolator(AccelerateDecelerateInterpolator())
        thirdTransition.setDuration(350L)
        setExitTransition(thirdTransition)

        val fourthTransition = androidx.transition.Fade()
        fourthTransition.addTarget(R.id.fl_mix_edit_name)
        fourthTransition.setInterpolator(AccelerateDecelerateInterpolator())
        fourthTransition.setDuration(350L)
        setReenterTransition(fourthTransition)

        setAllowEnterTransitionOverlap(false)
        setAllowReturnTransitionOverlap(false)
    }

    private fun confirmExit() {
        // An unchanged name closes at once. If sceneName holds null, the comparison never matches,
        // so the dialog appears even for untouched text.
        if (getView()!!.findViewById<EditText>(R.id.et_name).text.toString() == viewModel.sceneName.getValue()) {
            closeEditor()
        } else {
            val alertDialogBuilder = AlertDialogFragment.AlertDialogBuilder(requireContext())
            alertDialogBuilder.setTitle(R.string.alert_abandon_name_edit)
            // Cancel puts focus and the keyboard back on the field; Give up pops without storing
            // anything.
            alertDialogBuilder.setNegative(R.string.action_cancel) {
                resumeEditing()
            }
            alertDialogBuilder.setPositive(R.string.action_give_up) {
                closeEditor()
            }
            alertDialogBuilder.show(requireContext(), "edit.name.quit")
        }
    }

    private fun closeEditor() {
        // popBackStack only enqueues the pop, so the view and the field's window token are still
        // there when the keyboard is hidden right after.
        getParentFragmentManager().popBackStack()
        // dismiss keyboard when fragment pop
        (requireContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(getView()!!.findViewById<EditText>(R.id.et_name).windowToken, 0)
    }

    private fun resumeEditing() {
        getView()!!.findViewById<EditText>(R.id.et_name).requestFocus()

        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(getView()!!.findViewById<EditText>(R.id.et_name), 0)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        var enabled: Boolean
        // The counter below measures with the same filter's width calculator, so the "n/14"
        // display follows the rule that caps input.
        getView()!!.findViewById<EditText>(R.id.et_name).filters = arrayOf<InputFilter>(LengthLimitFilter(14))
        getView()!!.findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val length = LengthLimitFilter.widthCalculator.getDisplayWidth(editable.toString())
                getView()!!.findViewById<TextView>(R.id.tv_hint).text = "$length/14"
                // An empty field disables the confirm icon and dims it to 0.16 alpha.
                enabled = if (editable == null || editable.isEmpty()) {
                    false
                } else {
                    true
                }
                getView()!!.findViewById<ImageView>(R.id.iv_right_first).isEnabled = enabled
                getView()!!.findViewById<ImageView>(R.id.iv_right_first).alpha = if (enabled) 1.0f else 0.16f
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Set after the watcher is attached, so the counter and confirm state start out matching
        // the stored name.
        getView()!!.findViewById<EditText>(R.id.et_name).setText(viewModel.sceneName.getValue())
        getView()!!.findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            // Clearing fires the watcher, which shows 0/14 and disables the confirm icon.
            getView()!!.findViewById<EditText>(R.id.et_name).setText("")
        }
        getView()!!.findViewById<TideTitleView>(R.id.ttv_title).setLeftClickListener {
            confirmExit()
        }
        getView()!!.findViewById<TideTitleView>(R.id.ttv_title).setRightClickListener {
            var name = getView()!!.findViewById<EditText>(R.id.et_name).text.toString()
            if (name.isEmpty()) {
                // An empty name skips moderation and falls back to the default name resource.
                viewModel.sceneName.setValue(getString(R.string.mix_scene_default_name))
                closeEditor()
            } else {
                // Rejection by moderation arrives as IllegalArgumentException and shows the
                // sensitive-word toast. Any other failure, such as a network error, shows the
                // no-network toast. Both cases then reopen the keyboard.
                lifecycleScope.launchWithExceptionCatch(Dispatchers.Main, {
                    if (it is IllegalArgumentException) {
                        TideApplication.appContext.showToast(
                            R.string.mix_scene_edit_error_sensitive_work_toast
                        )
                    } else {
                        TideApplication.appContext.showToast(
                            R.string.tag_edit_error_no_network_toast
                        )
                    }
                    resumeEditing()
                }) {
                    // The continuation is handed straight to moderateText, so this suspends until
                    // the API resumes it with an IntResult.
                    val moderateText: IntResult =
                        suspendCoroutineUninterceptedOrReturn { TideServices.getInstance().getApi(AppApi::class.java).moderateText(name, it) }
                    // Any nonzero result counts as a rejection. Throwing sends control to the
                    // handler above, and the name is not stored.
                    if (moderateText.result != 0) {
                        throw IllegalArgumentException("text moderation failed")
                    }
                    viewModel.sceneName.setValue(name)
                    withMainContext {
                        closeEditor()
                    }
                }
            }
        }
        resumeEditing()
        requireActivity().window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Always reports the back press as handled, so leaving goes through confirmExit and its
     * discard prompt.
     */
    override fun dispatchBackPress(flag: Boolean): Boolean {
        confirmExit()
        return true
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_mix_edit_name, viewGroup, false)
    }

    override fun onDestroyView() {
        // Removal pairs with the registration in onActivityCreated. It keeps the decor view's tree
        // from calling back into this fragment after its view is gone.
        requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }
}
