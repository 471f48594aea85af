/*
 * A FrameLayout that inflates R.layout.view_button_login into itself and switches between showing
 * its label and a spinner. Each constructor inflates first and then, when XML attributes are
 * present, reads an optional `text` attribute into the label TextView. showLoading hides the label
 * and chevron icon through setVisibleInvisible and shows the SpinKitView through setVisibleGone.
 * hideLoading does the reverse. Until either is called, visibility is whatever the layout
 * declares.
 */
package com.dorrorel.common.view.loginbutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.common.extensions.setVisibleGone
import com.dorrorel.common.extensions.setVisibleInvisible
import com.github.ybq.android.spinkit.SpinKitView

class LoginButton : FrameLayout {

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
        // Inflation must come first: setText finds loginButtonTv among the inflated children. With
        // null attrs, the layout's own text is kept.
        attrs?.let { retrieveAttributes(it) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        inflateLayout()
        attrs?.let { retrieveAttributes(it) }
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_button_login, this, true)
    }

    private fun retrieveAttributes(attrs: AttributeSet) {
        // Passing 0 for both default style arguments means the text comes only from attrs and the
        // theme.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LoginButton,
            0,
            0
        ).apply {
            try {
                getString(R.styleable.LoginButton_text)?.let { setText(it) }
            } finally {
                // Recycling in finally returns the TypedArray even if setText throws.
                recycle()
            }
        }
    }

    private fun setText(text: String) {
        val buttonText = findViewById<TextView>(R.id.loginButtonTv)
        buttonText.text = text
    }

    fun showLoading() {
        setButtonTextVisible(false)
        setProgressVisible(true)
    }

    fun hideLoading() {
        setButtonTextVisible(true)
        setProgressVisible(false)
    }

    /**
     * Views are looked up by id on every call, so this works whenever the layout is inflated.
     */
    private fun setButtonTextVisible(visible: Boolean) {
        val buttonText = findViewById<TextView>(R.id.loginButtonTv)
        buttonText.setVisibleInvisible(visible)
        val buttonChevronIcon = findViewById<ImageView>(R.id.loginButtonChevronIcon)
        buttonChevronIcon.setVisibleInvisible(visible)
    }

    private fun setProgressVisible(visible: Boolean) {
        val spinView = findViewById<SpinKitView>(R.id.loginButtonSpinKitView)
        spinView.setVisibleGone(visible)
    }

}
