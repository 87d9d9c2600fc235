/*
 * Adds a slide-up app drawer to the launcher activity. Once apps are loaded, onAppsLoaded finds
 * the sliding panel and drawer views and fills a RecyclerView with application pipes sorted by
 * first letter. It also builds a letter index that the quick side bar reads and that install
 * events keep in step with the adapter. Each expansion runs onDrawerShown, which picks one banner
 * for the drawer's banner slot (set-default-home prompt, rate-us prompt, or campaign/native ad)
 * under remote-config display limits. The set-default-home flow spans two calls:
 * goSetDefaultHomeApp stores a key and a callback, and the next onResume checks the home status
 * and reports through that callback or shows a guide dialog.
 */
package com.ss.arison

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.RemoteConfigHelper
import com.bigkoo.quicksidebar.QuickSideBarTipsView
import com.bigkoo.quicksidebar.QuickSideBarView
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ss.aris.open.console.functionality.ISelectWallpaper
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.a3is.BaseDockLauncher
import com.ss.arison.a3is.SetHomeHintActivity
import com.ss.arison.multiple.BaseThemePreviewLauncher
import com.ss.berris.SettingsIntents
import com.ss.berris.ads.AdPlacements
import com.ss.berris.analytics.EventLogger
import com.ss.berris.home.HomeSettingsHelper
import com.ss.berris.impl.PurchaseState
import com.ss.common.AppContextHolder
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.common.ads.NativeAd
import com.ss.common.ads.NativeAdFactory
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.SimpleTarget
import indi.shinado.piping.abstraction.TerminalHelper
import indi.shinado.piping.bridge.ICampaignBridge
import indi.shinado.piping.bridge.ITutorial
import indi.shinado.piping.pipes.impl.search.applications.AppHiddenEvent
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.system.AppInstallChangeEvent
import indi.shinado.piping.pipes.system.AppManager
import indi.shinado.piping.utils.WebsiteUtil
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import org.greenrobot.eventbus.Subscribe

abstract class BaseAppDrawerLauncher : BaseThemePreviewLauncher(), AppDrawerConsole, ITutorial, ISelectWallpaper {

    /**
     * The three banner ids serve as values of bannerType and as suffixes appended to
     * RemoteConfigHelper.maxDisplayDrawerType to form each banner's display-count key.
     */
    private val setHomeBannerId = 0
    private val rateUsBannerId = 1
    private val feedAdBannerId = 2
    /**
     * Set while a native ad request is in flight so that loadAd drops overlapping requests.
     */
    private var isAdLoading = false
    private var adPlacement = AdPlacements.APP_DRAWER

    /**
     * Holds an ad that arrived while the panel was not expanded, so the next loadDrawerAd can show
     * it; it is destroyed in onDestroy.
     */
    private var drawerAd: NativeAd? = null

    /**
     * When true, the back key hides drawerInfoLayout before anything else; hideInfoLayout clears
     * it.
     */
    private var isInfoLayoutShown = false
    private var drawerInfoLayout: View? = null

    /**
     * Null until onAppsLoaded finds the sliding layout; the panel calls in this class use safe
     * calls, so they do nothing without it.
     */
    private var _slidingPanel: SlidingUpPanelLayout? = null
    private var drawerView: View? = null
    private var appRecycler: RecyclerView? = null
    private var menuAppGroup: ViewGroup? = null

    private var dragLayer: View? = null
    private var dragLayerBackground: View? = null
    private var dragIcon: ImageView? = null

    private var adapter: AppAdapter? = null
    /**
     * Maps each section letter ("A".."Z" or "*") to the adapter position of its first app.
     * setupSideBar builds it and install events shift it, so side-bar touches scroll to the right
     * row.
     */
    private val index = HashMap<String, Int>()

    private var resumeCount = 0
    /**
     * True from a home-settings launch until the next onResume, which clears it before checking.
     * This way each launch is checked on exactly one resume.
     */
    private var settingHomeApp = false
    /**
     * Analytics key, prefixed "setH2_" in goSetDefaultHomeApp, that the result events in onResume
     * and the guide dialog reuse.
     */
    private var homeKey = ""
    /**
     * Callback from the latest goSetDefaultHomeApp. It gets true when the home status reads 1 on
     * resume, and false when the guide dialog is declined or cancelled.
     */
    private var settingResult: (Boolean) -> Unit = { _ -> }
    /**
     * The banner refreshBanner last chose; -1 until one is chosen, and it is not set back to -1
     * afterwards.
     */
    private var bannerType = -1

    /**
     * Computed once in onInitCreate; when true, onDrawerShown skips the long-tap tutorial.
     */
    private var isMultipleStarters = false

    /**
     * Runs the package-manager query once at creation and caches it; isMultipleStarters() and
     * onDrawerShown read only the cached flag.
     */
    override fun onInitCreate() {
        super.onInitCreate()

        isMultipleStarters = checkMultipleStarters()
    }

    /**
     * Releases any kept drawer ad after the base class teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        drawerAd?.destroy()
    }

    /**
     * Completes the set-default-home flow. Only when settingHomeApp is set does it read
     * HomeSettingsHelper's status: 1 counts as success and reports true to settingResult, and any
     * other value opens the guide dialog.
     */
    override fun onResume() {
        super.onResume()

        if (settingHomeApp) {
            // Cleared first; only the guide dialog's positive button sets it again, which re-arms
            // the check for the following resume.
            settingHomeApp = false
            val status = HomeSettingsHelper(that).getHomeAppStatus()
            debugLog("settingHomeApp: $status")
            if (status == 1) {
                logT6Event(homeKey, "succeed")
                settingResult(true)
            } else {
                showSetDefaultHomeDialog()
            }

            resumeCount++
        }
    }

    /**
     * Guide dialog shown after an unsuccessful attempt, with the app name formatted into both HTML
     * messages. Positive retries through launchHomeSettings(false) and re-arms settingHomeApp.
     * Negative and cancel each report false to settingResult.
     */
    private fun showSetDefaultHomeDialog() {
        val dialog: Dialog = that.createDialog()
        dialog.setContentView(R.layout.dialog_set_default_home_guide)
        dialog.show()
        dialog.findViewById<TextView>(R.id.message1).text = Html.fromHtml(
                that.getString(R.string.default_home_app_message1, that.getString(R.string.app_name)))
        dialog.findViewById<TextView>(R.id.message2).text = Html.fromHtml(
                that.getString(R.string.default_home_app_message2, that.getString(R.string.app_name)))
        dialog.findViewById<View>(R.id.btn_positive).setOnClickListener {
            logT6Event(homeKey, "try2")
            launchHomeSettings(false)
            settingHomeApp = true
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_negative).setOnClickListener {
            settingResult(false)
            dialog.dismiss()
        }
        dialog.setOnCancelListener { settingResult(false) }
    }

    private fun openThemes() {
        TerminalHelper.go(that, 2, 1048592)
    }

    private fun logAd(s: String) {
        Logger.d("AppDrawerAd", s)
    }

    /**
     * Wraps ACTION_SET_WALLPAPER in a chooser so that the user picks the app that sets the
     * wallpaper; the drawer's wallpaper button calls it.
     */
    override fun selectWallpaper() {
        val intent = Intent(Intent.ACTION_SET_WALLPAPER)
        that.startActivity(Intent.createChooser(intent, "Select Wallpaper"))
    }

    /**
     * Builds the settings intent for this package through SettingsIntents and opens it with
     * TerminalHelper.
     */
    private fun openSettings() {
        val intents = SettingsIntents()
        TerminalHelper.go(that, null, 1, intents.createSettingsIntent(that, this, packageName), 1048592)
    }

    /**
     * Both the drawer view must have been found and the drawer must be enabled in configurations;
     * otherwise expandDrawer and initDrawerViews do nothing.
     */
    private fun isDrawerAvailable(): Boolean {
        return drawerView != null && configurations.isAppDrawerEnabled
    }

    private fun logDrawerEvent(s: String) {
        EventLogger.logEvent(this, "Mo3D", s)
    }

    fun isMultipleStarters(): Boolean {
        return isMultipleStarters
    }

    /**
     * A banner may show while its remote maximum exceeds its stored display count under the same
     * key. Example: a rate-us key (suffix 1) with a remote max of 3 and 3 recorded displays gives
     * 3 > 3, false, so the banner is skipped.
     */
    private fun isBannerAvailable(displayType: Int): Boolean {
        val displayKey = RemoteConfigHelper.maxDisplayDrawerType + displayType
        val maxTimes = remoteConfig.getInt(displayKey)
        val displayTimes = configurations.getCampaignDisplayTimes(displayKey)
        debugLog("isBannerAvailable: $displayType, $maxTimes, $displayTimes")
        return maxTimes > displayTimes
    }

    /**
     * Premium users always get false. Otherwise it queries activities that handle the
     * "com.ss.aris.start" action in the default category, and it returns true only when more than
     * one activity matches.
     */
    private fun checkMultipleStarters(): Boolean {
        if (PurchaseState.isPremiumUser()) {
            return false
        }

        //multiple starters
        val starter = Intent("com.ss.aris.start")
        starter.addCategory(Intent.CATEGORY_DEFAULT)
        val list = that.packageManager.queryIntentActivities(starter, 0)
        return list.size > 1
    }

    /**
     * Resolves the default handler for a MAIN/HOME intent with MATCH_DEFAULT_ONLY and compares its
     * package with this app's. A null resolution becomes "" and so compares unequal.
     */
    fun isDefaultHomeApp(): Boolean {
        val pm = that.packageManager
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        val resolveInfo = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
        val pkg = resolveInfo?.activityInfo?.packageName ?: ""
        Logger.d("HOME_INTENT_PKG", pkg)
        return that.packageName == pkg
    }

    /**
     * Ignored when the drawer is missing or disabled. Otherwise the EXPANDED state change reaches
     * onDrawerShown through the slide listener.
     */
    override fun expandDrawer() {
        if (isDrawerAvailable()) _slidingPanel?.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
    }

    /**
     * Runs on every expansion through the panel listener. It first re-chooses the banner. If a
     * banner was chosen, it logs a show event and records the display time under that banner's
     * key. It may then run the one-time long-tap spotlight, and it loads a native ad when the feed
     * banner was chosen.
     */
    open fun onDrawerShown() {
        EventLogger.logEvent(that, "drawer", "show")
        refreshBanner()

        if (bannerType != -1) {
            // The feed banner matches neither id, so its key is empty and the event logs as
            // "T6__show".
            logT6Event(if (bannerType == rateUsBannerId) "RateUs"
            else if (bannerType == setHomeBannerId) "banner" else "", "show")

            val displayKey = RemoteConfigHelper.maxDisplayDrawerType + bannerType
            debugLog("banner update: $bannerType")
            configurations.updateCampaignLastDisplayTime(displayKey)
        }

        // The spotlight targets the icon inside the recycler's first child and uses the icon's
        // width as the circle radius. If no row is laid out yet, the lookup yields null and
        // nothing is shown.
        if (!isMultipleStarters && configurations.isFirstTimeUsing("long_tap_to_add")) {
            val child: View? = appRecycler!!.getChildAt(0)?.findViewById(R.id.drawer_icon)
            if (child != null) {
                val radius = child.width.toFloat()
                val target = SimpleTarget.Builder(that)
                        .setPoint(child)
                        .setShape(Circle(radius))
                        .setTitle(getString(R.string.tutorial_long_tap_title))
                        .setDescription(Html.fromHtml(getString(R.string.tutorial_long_tap_content)))
                        .build()
                Spotlight.with(that)
                        .setOverlayColor(R.color.background)
                        .setDuration(200L)
                        .setAnimation(DecelerateInterpolator(2f))
                        .setTargets(target)
                        .setClosedOnTouchedOutside(true)
                        .start()
            }
        }

        if (bannerType == feedAdBannerId) {
            loadDrawerAd()
        }
    }

    /**
     * Starts the flow that onResume finishes. The key becomes "setH2_" plus the caller's key (the
     * banner passes "banner", giving "setH2_banner"). The click event carries the raw launch
     * result, for example "T6_setH2_banner_click_-1".
     */
    override fun goSetDefaultHomeApp(key: String, then: (Boolean) -> Unit) {
        homeKey = "setH2_$key"
        settingHomeApp = true
        settingResult = then

        val result = launchHomeSettings(true)

        logT6Event(homeKey, "click_$result")
    }

    /**
     * Returns HomeSettingsHelper's result code unchanged. For -1, the hint activity opens one
     * second later through uiHandler, with the flag passed through unchanged. goSetDefaultHomeApp
     * passes true; the guide dialog's retry passes false.
     */
    private fun launchHomeSettings(shouldShowDlgAfterThat: Boolean): Int {
        val helper = HomeSettingsHelper(that)
        val result = helper.openHomeSettings()
        debugLog("launchHomeSettings: $result")

        // -1: the settings screen could not be opened directly, so show a hint instead
        if (result == -1) {
            uiHandler.postDelayed({ showSetHomeHint(shouldShowDlgAfterThat) }, 1000)
        }

        return result
    }

    private fun showSetHomeHint(shouldShowDlgAfterThat: Boolean) {
        SetHomeHintActivity.show(that, shouldShowDlgAfterThat)
    }

    /**
     * Does nothing after shutdown. A kept ad is shown again right away, and a new request for the
     * APP_DRAWER placement is made as well. The new ad is shown only if the panel is still
     * expanded when it arrives; otherwise it is kept in drawerAd for the next expansion. Failures
     * are only logged.
     */
    private fun loadDrawerAd() {
        if (isShutdown()) {
            return
        }

        if (drawerAd != null) {
            logDrawerEvent("redisplay")
            showDrawerAd(drawerAd!!)
        }

        logDrawerEvent("trigger")

        logAd("loadDrawerAd")

        val nativeAd = NativeAdFactory.create()

        val adId = AdPlacements.adUnitId(that, adPlacement)
        loadAd(nativeAd, adPlacement, adId, {
            if (_slidingPanel?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                logDrawerEvent("display")
                showDrawerAd(it)
            } else {
                drawerAd = it
                logDrawerEvent("collapsed")
                logAd("not expanded")
            }
        }, {
            logAd("onFeedAdFailed")
        })
    }

    /**
     * placement goes to adTracker and adUnitId to init; onAdLoaded runs with the loaded ad and
     * onAdFailed on error. Until AppContextHolder reports initiated, the call retries itself every
     * 1000 ms. isAdLoading drops overlapping requests and is cleared in both listener callbacks.
     */
    private fun loadAd(nativeAd: NativeAd?, placement: Int, adUnitId: String, onAdLoaded: (NativeAd) -> Unit, onAdFailed: () -> Unit) {
        if (!AppContextHolder.getInstance().isInitiated) {
            logAd("mopub not initiated yet")
            uiHandler.postDelayed({ loadAd(nativeAd, placement, adUnitId, onAdLoaded, onAdFailed) }, 1000)
            return
        }

        // This check comes after the init wait, so retries queued by the one-second loop are also
        // dropped while a request runs.
        if (isAdLoading) {
            logAd("ad is being loaded")
            return
        }

        logAd("loadDrawerAd $placement")
        isAdLoading = true

        // Any kept ad is dropped before the request, so drawerAd holds at most the latest ad
        // delivered while the panel was collapsed.
        drawerAd = null
        adTracker.onRequest(placement)

        if (nativeAd != null) {
            logAd("init: $adUnitId")
            nativeAd.init(that, adUnitId)

            nativeAd.setListener(object : NativeAd.AdListener {
                override fun onError(ad: NativeAd?, message: String?) {
                    isAdLoading = false
                    logDrawerEvent("error")
                    logAd("onError:$message")
                    adTracker.onError(placement, message ?: "NULL")
                    onAdFailed()
                }

                override fun onLoaded(ad: NativeAd?) {
                    isAdLoading = false
                    logDrawerEvent("loaded")
                    logAd("onAdLoaded:" + ad?.javaClass?.simpleName)
                    adTracker.onLoaded(placement)

                    // A null ad still clears isAdLoading but calls neither onAdLoaded nor
                    // onAdFailed.
                    if (ad != null) {
                        onAdLoaded(ad)
                    }
                }
            })

            logDrawerEvent("load")
            nativeAd.load()
        } else {
            logAd("null")
        }
    }

    /**
     * Replaces the banner slot's children with a view built by the ad from the remote
     * appDrawerAdType value, then makes the slot visible. drawerView must already be set.
     */
    private fun showDrawerAd(ad: NativeAd) {
        adTracker.onShow(adPlacement)

        val adHolder = drawerView!!.findViewById<ViewGroup>(R.id.drawer_banner)
        val eventType = remoteConfig.getInt(RemoteConfigHelper.appDrawerAdType)

        val view = ad.createView(that, adHolder, eventType, {})
        adHolder.removeAllViews()
        adHolder.addView(view)
        adHolder.visibility = View.VISIBLE
    }

    /**
     * Builds a flat event name "T6_<key>_<event>"; key "RateUs" with event "show" logs
     * "T6_RateUs_show".
     */
    fun logT6Event(key: String, event: String) {
        EventLogger.logSimpleEvent(that, "T6_${key}_${event}")
    }

    /**
     * Picks at most one banner per call, and each branch returns once it fills the slot. Order:
     * the set-home banner when this app is not the default home and its limit allows; then the
     * rate-us banner when ads are not removed and its limit allows; then, unless shut down, the
     * campaign slot marked as the feed type. The slot is made visible up front, and
     * showCampaignBanner may hide it again.
     */
    private fun refreshBanner() {
        if (drawerView == null) {
            return
        }

        val adHolder = drawerView!!.findViewById<ViewGroup>(R.id.drawer_banner)
        adHolder.visibility = View.VISIBLE

        if (!isDefaultHomeApp() && isBannerAvailable(setHomeBannerId)) {
            showSetHomeBanner(adHolder)
            return
        }
        if (!PurchaseState.isAdRemoved() && isBannerAvailable(rateUsBannerId)) {
            showRateUsBanner(adHolder)
            return
        }
        if (!isShutdown()) {
            bannerType = feedAdBannerId
            adHolder.removeAllViews()
            showCampaignBanner(adHolder)
        }
        debugLog("isBannerAvailable, banner = $bannerType")
    }

    /**
     * Works only when the activity implements ICampaignBridge. The three callbacks let the
     * campaign show the slot, hide it, or clear its children, and displayCampaign decides which of
     * them run. Otherwise the slot is hidden.
     */
    private fun showCampaignBanner(adHolder: ViewGroup) {
        if (that is ICampaignBridge) {
            (that as ICampaignBridge).displayCampaign(adHolder, RemoteConfigHelper.campaignAppDrawer, "drawer", 3,
                    { adHolder.visibility = View.VISIBLE },
                    { adHolder.visibility = View.GONE },
                    { adHolder.removeAllViews() })
        } else adHolder.visibility = View.GONE
    }

    /**
     * Inflates without attaching, so the slot can be cleared before the single banner view is
     * added.
     */
    private fun showRateUsBanner(adHolder: ViewGroup) {
        bannerType = rateUsBannerId
        val v = LayoutInflater.from(that).inflate(R.layout.drawer_banner_rate_us, adHolder, false)
        v.findViewById<View>(R.id.btn_positive).setOnClickListener { onRateUsPerfect(adHolder, it) }
        v.findViewById<View>(R.id.btn_negative).setOnClickListener { onRateUsBad(adHolder, it) }

        adHolder.removeAllViews()
        adHolder.addView(v)
    }

    /**
     * Logs the choice, opens a feedback email whose subject includes the package name, clears the
     * slot and updates the rate-us key with 100, as the positive path does.
     */
    private fun onRateUsBad(adHolder: ViewGroup, v: View) {
        EventLogger.logEvent(that, "RateUs", "bad")
        WebsiteUtil.sendEmail(that, "feedback@app.example", "Aris feedback(${that.packageName})", "")
        adHolder.removeAllViews()
        val displayKey = RemoteConfigHelper.maxDisplayDrawerType + bannerType
        configurations.updateCampaignLastDisplayTime(displayKey, 100)
    }

    /**
     * Opens the store page for this package, then clears the slot and updates the key the same way
     * as the negative path.
     */
    private fun onRateUsPerfect(adHolder: ViewGroup, v: View) {
        EventLogger.logEvent(that, "RateUs", "perfect")
        openPlayStore()
        adHolder.removeAllViews()
        val displayKey = RemoteConfigHelper.maxDisplayDrawerType + bannerType
        debugLog("banner update: $bannerType")
        configurations.updateCampaignLastDisplayTime(displayKey, 100)
    }

    /**
     * The display key is computed once and captured by both button handlers, so they update the
     * set-home key even if bannerType changes later.
     */
    private fun showSetHomeBanner(adHolder: ViewGroup) {
        bannerType = setHomeBannerId
        val v = LayoutInflater.from(that).inflate(R.layout.drawer_banner_set_home, adHolder, false)
        val displayKey = RemoteConfigHelper.maxDisplayDrawerType + bannerType
        v.findViewById<View>(R.id.btn_positive).setOnClickListener { onSetHomeBannerPositive(displayKey, it) }
        v.findViewById<View>(R.id.btn_negative).setOnClickListener { onSetHomeBannerNegative(adHolder, displayKey, it) }

        adHolder.removeAllViews()
        adHolder.addView(v)
    }

    /**
     * The key is updated only when the home-settings flow reports back. The result is ignored, so
     * success and failure both record it.
     */
    private fun onSetHomeBannerPositive(key: String, v: View) {
        goSetDefaultHomeApp("banner") {
            configurations.updateCampaignLastDisplayTime(key, 100)
        }
    }

    /**
     * Dismissing hides the slot and records the update at once, without waiting for any flow.
     */
    private fun onSetHomeBannerNegative(adHolder: ViewGroup, key: String, v: View) {
        adHolder.removeAllViews()
        adHolder.visibility = View.GONE
        configurations.updateCampaignLastDisplayTime(key, 100)
    }

    private fun openPlayStore() {
        WebsiteUtil.start(that, "https://play.google.com/store/apps/details?id=${that.packageName}")
    }

    /**
     * Requires initDrawerViews to have found the info layout.
     */
    private fun hideInfoLayout() {
        isInfoLayoutShown = false
        drawerInfoLayout!!.visibility = View.GONE
    }

    /**
     * Back closes one layer per press: first the info layout, then an expanded drawer, which is
     * hidden rather than collapsed, and only then the base handler. Returning true consumes the
     * key.
     */
    override fun onBackKeyPressed(): Boolean {
        if (isInfoLayoutShown) {
            hideInfoLayout()
            return true
        }

        if (_slidingPanel?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            _slidingPanel?.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
            return true
        }

        return super.onBackKeyPressed()
    }

    /**
     * Runs once apps are loaded because initAppList reads the application pipe's list. Without a
     * sliding layout it returns before any drawer view is looked up, so drawerView stays null and
     * the drawer features stay off.
     */
    override fun onAppsLoaded() {
        super.onAppsLoaded()

        _slidingPanel = findViewById(R.id.slidingUpPanel)
        if (_slidingPanel == null) {
            return
        }

        if (!PurchaseState.isAdRemoved()) {
            configurations.isFirstTimeWith("rate_us")
        }

        _slidingPanel?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                // Maps the slide offset to a black backdrop alpha of offset × 200, clamped to
                // 0..255. Full expansion (1.0) gives 200; half (0.5) gives 100.
                val alpha = max(0, min(255, ((slideOffset * 200).toInt())))
                try {
                    drawerView?.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, alpha))
                } catch (e: Exception) {
                    drawerView?.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?,
                                             newState: SlidingUpPanelLayout.PanelState?) {
                // Only COLLAPSED and EXPANDED are forwarded; other states, such as HIDDEN or
                // DRAGGING, trigger nothing.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    onPanelCollapsed()
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    onDrawerShown()
                }
            }
        })

        drawerView = findViewById(R.id.drawer)
        dragLayer = findViewById(R.id.drag_layer)
        dragLayerBackground = findViewById(R.id.drag_layer_background)
        dragIcon = findViewById(R.id.drag_icon)

        // initDrawerViews also needs the drawer enabled in configurations, while initAppList needs
        // only drawerView. So the list is built even when the drawer is disabled.
        initDrawerViews()
        initAppList()
    }

    private fun initDrawerViews() {
        if (!isDrawerAvailable()) {
            return
        }

        drawerInfoLayout = drawerView!!.findViewById(R.id.drawer_info_layout)
        menuAppGroup = drawerInfoLayout!!.findViewById(R.id.menu_app_group)

        drawerView!!.findViewById<View>(R.id.btn_themes).setOnClickListener { openThemes() }
        drawerView!!.findViewById<View>(R.id.btn_wallpaper).setOnClickListener { selectWallpaper() }
        drawerView!!.findViewById<View>(R.id.btn_setting).setOnClickListener { openSettings() }
    }

    /**
     * Hook for subclasses, empty here, called when the panel settles collapsed.
     */
    open fun onPanelCollapsed() {

    }

    /**
     * Delivered through EventBus; removes the hidden app's row and relies on initAppList having
     * created the adapter.
     */
    @Subscribe
    fun onAppHidden(event: AppHiddenEvent) {
        adapter!!.remove(event.pipe)
    }

    @SuppressLint("Range")
    @Subscribe
    fun onAppInstallChange(event: AppInstallChangeEvent) {
        // Only flag value 2 takes the insertion path; any other flag removes event.app from the
        // adapter.
        if (event.flag == 2) {
            val app = event.app
            val section = getSectionLetter(app)
            // insert at the first entry of the closest following letter, or at the end
            var position = adapter!!.data.size
            // Walks letters upward from the one after the new app's section and stops at the
            // first letter present in index. Example: a "D" app with index {A=0, C=5, F=8} is
            // inserted at 8. A "*" app starts at '+', below 'A', so it goes before the first letter.
            for (i in (section[0] + 1)..'Z') {
                if (index.containsKey(i.toString())) {
                    position = index[i.toString()]!!
                    break
                }
            }

            adapter!!.addData(position, app)
            // letters from the insertion point on move down one row; a new letter starts there
            for (entry in index.entries) if (entry.value >= position) entry.setValue(entry.value + 1)
            index.getOrPut(section) { position }
        } else {
            adapter!!.remove(event.app)
        }
    }

    /**
     * Hides the progress bar, then builds the adapter and the side bar from the same sorted list,
     * so the positions stored in index match the adapter rows.
     */
    private fun initAppList() {
        drawerView ?: return
        drawerView!!.findViewById<View>(R.id.progressBar).visibility = View.GONE
        val pipes = loadSortedPipes()
        appRecycler = drawerView!!.findViewById(R.id.app_drawer)
        setupRecycler(appRecycler!!, pipes)
        setupSideBar(appRecycler!!, pipes)
    }

    /**
     * Sorts only by section letter. The sort is stable, so apps within one letter keep the order
     * the pipe returned. "*" (code 42) sorts before "A" (65), so those apps come first.
     */
    private fun loadSortedPipes(): List<Pipe> {
        val apps = (pipeManager.getBasePipeById(2) as ApplicationPipe).all
        apps.sortWith { lhs, rhs ->
            comparePipes(lhs, rhs)
        }
        return apps
    }

    private fun comparePipes(pipe1: Pipe, pipe2: Pipe): Int {
        val section1 = getSectionLetter(pipe1)
        val section2 = getSectionLetter(pipe2)
        return section1.compareTo(section2)
    }

    /**
     * Uses the searchable name, or the display name when that is empty, and uppercases its first
     * character. Anything outside "A".."Z" becomes "*": "maps" gives "M", "7zip" gives "*", and an
     * empty name gives "*".
     */
    private fun getSectionLetter(pipe: Pipe): String {
        var name = pipe.searchableName.toString()
        if (name.isEmpty()) {
            name = pipe.displayName
        }

        if (name.isEmpty()) {
            return "*"
        }

        name = name[0].toString().uppercase()
        return if (name in "A".."Z") name else "*"
    }

    /**
     * Walks the sorted list once and records each letter's first position, so the bar lists
     * letters in list order. Example: [Alarm, Bank, Books, Camera] gives A=0, B=1, C=3. Touching a
     * letter shows the tip and scrolls to that row; letters missing from index are ignored.
     */
    private fun setupSideBar(recyclerView: RecyclerView, list: List<Pipe>) {
        val quickSideBarView: QuickSideBarView = drawerView!!.findViewById(R.id.quickSideBarView)
        val quickSideBarTipsView: QuickSideBarTipsView = drawerView!!.findViewById(R.id.quickSideBarTipsView)
        val stringList = ArrayList<String>()
        for ((position, pipe) in list.withIndex()) {
            val section = getSectionLetter(pipe)
            if (!index.containsKey(section)) {
                stringList.add(section)
                index[section] = position
            }
        }
        quickSideBarView.setLetters(stringList)
        quickSideBarView.setOnQuickSideBarTouchListener(object : OnQuickSideBarTouchListener {
            override fun onLetterChanged(letter: String, position: Int, y: Float) {
                quickSideBarTipsView.setText(letter, position, y)
                index[letter]?.let { recyclerView.scrollToPosition(it) }
            }

            override fun onLetterTouching(touching: Boolean) {
                quickSideBarTipsView.visibility = if (touching) View.VISIBLE else View.INVISIBLE
            }
        })
    }

    /**
     * The integer resource app_drawer_style picks the row layout and the layout manager together:
     * 1 gives a 4-column grid, 2 a 5-column grid of small items, and any other value a vertical
     * list.
     */
    private fun setupRecycler(appRecycler: RecyclerView, pipes: List<Pipe>) {
        val style = resources.getInteger(R.integer.app_drawer_style)
        val layoutId = when (style) {
            1 -> R.layout.item_drawer_grid
            2 -> R.layout.item_drawer_small
            else -> R.layout.item_drawer_linear
        }

        // When the resource forces real icons, iconSet is empty and AppAdapter loads each app's
        // own icon. Style 2 passes a fixed drawable id as text, and other styles pass the
        // configured icon pack. A non-empty value shows that one image on every row, tinted with
        // the text colour.
        val iconSet = if (resources.getBoolean(R.bool.app_drawer_always_use_icons)) {
            ""
        } else if (style == 2) {
            R.drawable.ic_file_1.toString()
        } else {
            configurations.getIconPack()
        }

        adapter = AppAdapter(layoutId, iconSet, configurations.getTextColor(Color.WHITE))
        adapter!!.setNewData(pipes)
        appRecycler.adapter = adapter!!

        appRecycler.layoutManager = when (style) {
            1 -> {
                GridLayoutManager(this, 4)
            }
            2 -> {
                GridLayoutManager(this, 5)
            }
            else -> {
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
        }

        appRecycler.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int, ev: MotionEvent) {
                showPopupMenu(position, view, ev)
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A tap starts the pipe at that position; the safe call skips a null item.
                this@BaseAppDrawerLauncher.adapter!!.getItem(position)?.startExecution()
            }
        })
    }

    /**
     * Uses MenuBuilder and MenuPopupHelper so that the popup can force icons and anchor to the
     * long-pressed row. The position captured here is read again when an item is selected.
     */
    @SuppressLint("ClickableViewAccessibility", "RestrictedApi")
    private fun showPopupMenu(position: Int, view: View, event: MotionEvent) {
        val menuBuilder = MenuBuilder(that)
        MenuInflater(that).inflate(R.menu.menu_app_popup, menuBuilder)
        val optionsMenu = MenuPopupHelper(that, menuBuilder, view)
        optionsMenu.setForceShowIcon(true)
        menuBuilder.setCallback(object : MenuBuilder.Callback {
            /**
             * 菜单打开或关闭时发送该事件
             */
            override fun onMenuModeChange(menu: MenuBuilder) {}
            /**
             * 菜单被点击时发送该事件
             */
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                val pipe = adapter!!.data[position]
                if (item.itemId == R.id.uninstall) {
                    AppManager.uninstall(that, pipe.executable)
                } else if (item.itemId == R.id.info) {
                    AppManager.info(that, pipe.executable)
                } else if (item.itemId == R.id.add) {
                    // Adding acts only when canAddToFolder accepts the pipe and either
                    // "add_app_to_folder" is a first use or the user is premium. It then hides the
                    // drawer panel only for a dock launcher.
                    if (canAddToFolder(pipe) && (configurations.isFirstTimeUsing("add_app_to_folder") || PurchaseState.isPremiumUser())) {
                        if (this@BaseAppDrawerLauncher is BaseDockLauncher) {
                            _slidingPanel?.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
                        }
                    }
                }
                return true
            }

        })
        optionsMenu.show()
    }

    /**
     * Binds pipes to rows, either with per-app icons loaded one at a time on a single background
     * thread or with one shared image. Loaded icons are cached by executable, and results return
     * through a Handler bound to the looper of the thread that created the adapter.
     */
    private class AppAdapter(layoutRes: Int,
                             private val iconSet: String, private val textColor: Int) :
            BaseQuickAdapter<Pipe, BaseViewHolder>(layoutRes) {
        private val executor = Executors.newSingleThreadExecutor()
        private val iconCache = Collections.synchronizedMap(HashMap<String, Drawable>())
        private val handler = Handler()

        override fun convert(helper: BaseViewHolder, item: Pipe) {
            helper.setText(R.id.drawer_label, item.displayName)

            if (iconSet == "") {
                // The tag records the pipe this row now shows. A late icon is compared against it,
                // so a recycled row does not receive another app's icon.
                helper.itemView.tag = item
                val iconDrawable = iconCache[item.executable]
                // On a cache miss each bind queues a load until the first one finishes; an
                // exception while queueing is ignored and leaves the icon unset.
                if (iconDrawable == null) {
                    try {
                        executor.execute {
                            loadIconAsync(item, helper)
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    helper.setImageDrawable(R.id.drawer_icon, iconDrawable)
                }
            } else {
                // The shared image and the label take the same text colour, so the icon is tinted
                // to match the label.
                helper.setTextColor(R.id.drawer_label, textColor)
                WrapImageLoader.getInstance().displayImage(iconSet, helper.getView(R.id.drawer_icon) as ImageView)
                (helper.getView(R.id.drawer_icon) as ImageView).setColorFilter(textColor)
            }
        }

        private fun loadIconAsync(item: Pipe, helper: BaseViewHolder) {
            // The drawable is cached before posting, so later binds of the same app skip the
            // background load. It is set only if the row still shows this app.
            val iconDrawable = item.defaultIconDrawable
            iconCache[item.executable] = iconDrawable
            handler.post {
                if (helper.itemView.tag === item) setIconDrawable(helper, iconDrawable)
            }
        }

        private fun setIconDrawable(helper: BaseViewHolder, iconDrawable: Drawable) {
            helper.setImageDrawable(R.id.drawer_icon, iconDrawable)
        }
    }
}
