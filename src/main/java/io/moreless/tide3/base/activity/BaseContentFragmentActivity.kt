/*
 * Base activity that hosts one fragment chosen by its subclass. onCreate sets the host layout. On
 * a fresh start only, it then places a fragment built by FragmentFactoryHolder into the host
 * container, using the subclass's class name and the intent's extras, which may be null.
 */
package io.moreless.tide3.base.activity

import android.os.Bundle
import app.ui.fragment.FragmentFactoryHolder
import io.moreless.tide2.R
import io.moreless.tide2.activity.FragmentHostActivity

/**
 * Activity that shows one page: the fragment named by [getFragmentName], built with the intent's
 * extras as arguments, in the host container.
 */
abstract class BaseContentFragmentActivity : FragmentHostActivity() {

    /** Class name of the fragment to show. */
    abstract fun getFragmentName(): String

    override fun getContainerId(): Int = R.id.fragmentContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain fragmentContainer, because the transaction below targets
        // getContainerId.
        setContentView(R.layout.activity_host)
        // After recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    getContainerId(),
                    FragmentFactoryHolder.INSTANCE.createFragment(this, getFragmentName(), intent.extras)
                )
                .commit()
        }
    }
}
