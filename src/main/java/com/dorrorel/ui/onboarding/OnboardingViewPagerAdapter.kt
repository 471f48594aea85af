/*
 * Adapts the onboarding page list to a ViewPager, inflating one view per position when the pager
 * asks for it and removing that view when the pager drops it. The inflated view itself serves as
 * the key object, which is why isViewFromObject is a plain equality check.
 */
package com.dorrorel.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dorrorel.R
import kotlinx.android.synthetic.main.page_onboarding.view.*

class OnboardingViewPagerAdapter(
    private val pages: List<OnboardingPage>
) : PagerAdapter() {

    override fun isViewFromObject(view: View, viewObject: Any): Boolean = view == viewObject

    override fun getCount(): Int = pages.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = getView(pages[position], container)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        container.removeView(viewObject as View)
    }

    private fun getView(page: OnboardingPage, viewGroup: ViewGroup): View {
        // Inflated with attachToRoot false so that instantiateItem adds the returned page view to
        // the container itself.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.page_onboarding, viewGroup, false)

        view.onboardingPageImageView.setImageDrawable(page.icon)
        view.onboardingPageTitleTextView.text = page.title
        view.onboardingPageDescriptionTextView.text = page.description

        return view
    }
}
