/*
 * Base fragment that pairs a ThirtyInch presenter with its view, inflating the subclass layout and
 * calling initView once the view exists. Helpers are injected lazily through Koin, and actions
 * reach the host activity through an optional callback.
 */
package com.dorrorel.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorrorel.common.dialogs.DialogManager
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.WebUtil
import net.grandcentrix.thirtyinch.TiFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class BaseMVPFragment<V : BaseMVPView, P : BaseMVPPresenter<V>> : TiFragment<P, V>(), BaseMVPView {

  abstract fun getLayoutRes(): Int

  val rxTransformerProvider: RxTransformerProvider by inject()

  /**
   * Resolved lazily on first access, so neither this nor dialogManager may be read before the
   * fragment is attached, because requireContext throws until then.
   */
  val resourcesProvider: ResourcesProvider by inject { parametersOf(requireContext()) }

  /**
   * First access also resolves resourcesProvider, which is passed in as a parameter.
   */
  val dialogManager: DialogManager by inject { parametersOf(requireContext(), resourcesProvider) }

  /**
   * Set by the host; until it is set, performFragmentAction drops actions without notice.
   */
  lateinit var activityCallback: ((action: FragmentAction, data: Bundle) -> Unit)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(getLayoutRes(), container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
  }

  override fun closeView() {
    activity?.finish()
  }

  override fun showError(title: String?, description: String?, onDismiss: () -> Unit) {
    dialogManager.showErrorDialog(title, description, onDismiss)
  }

  fun performFragmentAction(action: FragmentAction, data: Bundle = Bundle()) {
    if (::activityCallback.isInitialized) activityCallback.invoke(action, data)
  }

  override fun openWebUrl(url: String, customTab: Boolean) {
    if (customTab) {
      // Any exception from the custom tab attempt falls back to opening the URL in the plain
      // browser.
      try {
        WebUtil.openUrlInCustomTab(requireContext(), url)
      } catch (e: Exception) {
        WebUtil.openUrlInBrowser(requireContext(), url)
      }
    } else
      WebUtil.openUrlInBrowser(requireContext(), url)
  }
}
