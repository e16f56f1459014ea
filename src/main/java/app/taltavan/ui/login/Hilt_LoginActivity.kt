/*
 * Fills LoginActivity's fields through App.inject as soon as a context exists. ComponentActivity
 * signals that inside its onCreate, before BaseActivity inflates the binding.
 */
package app.taltavan.ui.login

import androidx.viewbinding.ViewBinding
import app.taltavan.App
import app.taltavan.ui.base.BaseActivity

/**
 * Written by hand in place of Hilt's generated base class (its generator cannot make this generic form): the
 * @Inject fields are filled from App when the context is available, before LoginActivity's own onCreate code runs.
 */
abstract class Hilt_LoginActivity<VB : ViewBinding> : BaseActivity<VB>() {
    init {
        // The cast makes any other subclass throw ClassCastException when it is created.
        addOnContextAvailableListener { (applicationContext as App).inject(this as LoginActivity) }
    }
}
