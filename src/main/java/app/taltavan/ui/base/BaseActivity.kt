/*
 * Subclasses only say how to inflate. onCreate sets binding right after super.onCreate, so a
 * subclass's code that follows its own super.onCreate call can use it.
 */
package app.taltavan.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/** Inflates the screen's view binding and shows it as the content view. */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    /**
     * Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    abstract fun inflateLayout(layoutInflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateLayout(layoutInflater)
        setContentView(binding.root)
    }
}
