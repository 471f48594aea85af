/*
 * A FrameLayout that inflates the empty-list placeholder layout into itself and, when built from
 * XML, fills its image, title and description from styled attributes. Each constructor inflates
 * before it reads attributes, because the setters find their child views by id and those views
 * exist only after inflation. The setters are private, so content can come only from XML
 * attributes.
 */
package com.dorrorel.common.view.emptylistplaceholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorrorel.R

class EmptyListPlaceholder : FrameLayout {

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()

        // With no attributes nothing is set, and the inflated layout's own defaults stay.
        attrs?.let { retrieveAttributes(attrs) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout()

        attrs?.let { retrieveAttributes(attrs) }
    }

    /**
     * attachToRoot true adds the inflated views straight into this FrameLayout, so the
     * findViewById lookups in the setters can reach them.
     */
    private fun inflateLayout() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(
            R.layout.layout_empty_list_placeholder,
            this,
            true
        )
    }

    /**
     * Attributes are resolved against the theme with defStyleAttr and defStyleRes both 0, so the
     * three-argument constructor's defStyleAttr has no effect here.
     */
    private fun retrieveAttributes(attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.EmptyListPlaceholder, 0, 0
        )

        try {
            // An attribute that is absent yields null and is skipped.
            a.getDrawable(R.styleable.EmptyListPlaceholder_src)?.let { setImage(it) }
            a.getString(R.styleable.EmptyListPlaceholder_title)?.let { setTitle(it) }
            a.getString(R.styleable.EmptyListPlaceholder_description)?.let { setDescription(it) }
        } finally {
            // Recycling in finally releases the TypedArray even if a setter throws.
            a.recycle()
        }
    }

    private fun setImage(image: Drawable) {
        findViewById<ImageView>(R.id.emptyListPlaceholderImageView).setImageDrawable(image)
    }

    private fun setTitle(title: String) {
        val titleTextView = findViewById<TextView>(R.id.emptyListPlaceholderTitleTextView)
        titleTextView.text = title
    }

    private fun setDescription(description: String) {
        val descriptionTextView = findViewById<TextView>(R.id.emptyListPlaceholderDescriptionTextView)
        descriptionTextView.text = description
    }
}
