/*
 * Looks up Firebase Remote Config values by key, and the companion object holds the key names that
 * callers pass in. Every getter goes through getRemoteConfig, which on first use gets the Firebase
 * instance, sets a one-hour minimum fetch interval and the bundled defaults, and starts a
 * fetch-and-activate without waiting for it. The ForApp getters try a country-specific key first,
 * then the plain key, then the caller's default. The plain getters read the key directly. Calling
 * initRemoteConfig early lets the fetch start before the first real lookup.
 */
package app.remoteconfig

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ss.berris.impl.CountryHelper
import com.ss.common.CommonConstants

/**
 * Each instance keeps its own cached reference, so the setup in getRemoteConfig runs once per
 * instance, although every instance gets the same object from FirebaseRemoteConfig.getInstance.
 */
class RemoteConfigHelper {
    /**
     * Most entries are remote parameter names as strings; defaultRemoveAdPeriodHours, defaultFlag
     * and defaultCount are plain Int or Boolean values, not key names.
     */
    companion object{

        // common
        val displaySetDefaultHomeDialog = "displaySetDefaultHomeDialog"
        val displayCountDown = "displayCountDown"
        val displayOriginalPrice = "displayOriginalPrice"
        val countToLockWidget = "count_to_lock_widget"
        val showQuitDialog = "show_quit_dialog"
        val displayEarnPointsDialog = "displayEarnPointsDialog"
        val wppAppPkgName = "wppAppPkgName"
        val itTimeoutMs = "itTimeoutMS"
        val itManualTimeout = "itManualTimeout"
        val adFailToUpdateUrls = "ad_fail_to_update_urls"
        val pipeColors = "pipe_colors"
        val useIntAd4Reward = "use_int_ad_4_reward"
        val minsToWatchRewardVideo = "minsToWatchRewardVideo"
        val memoryWidgetBling = "memory_widget_bling"
        val disableLoginGoVip = "disableLoginGoVIP"
        val loginRequiredGoVip = "loginRequiredGoVIP"
        val handlePushApplyNow = "push_apply_now"
        val hasSubscription = "has_subscription"
        val campaignConfig = "campaign_config"
        val showAdOnResume = "show_ad_on_resume"
        val campaignRewardFailed = "campaign_reward_failed"
        val rewardAsFreeMethod = "reward_as_free_method"
        val showFreeMethodMax3 = "show_free_method_max3"
        val showSetHomeMax2 = "show_set_home_max2"
        val showRateUsMax2 = "show_rate_us_max2"
        val goPremiumAfterAdsGap = "go_premium_after_ads_gap"
        val goPremiumAfterAdsMax = "go_premium_after_ads_max"
        val goldToPremium = "goldToPremium"
        val minutesOfMemoryCleanInterval = "memory_clean_interval"
        val showBootLog = "showBootLog"
        val adIdWallpaperFeed = "adIdWallpaperFeed"


        val hasPaidThemes = "has_paid_themes"
        val adFeedReloadMethod2 = "ad_feed_reload_method2"
        val adBannerReloadMethod2 = "ad_banner_reload_method2"
        val adFeedReloadMethod = "ad_feed_reload_method"
        val adBannerReloadMethod = "ad_banner_reload_method"

        // tutorial_v2
        val tutorialV2 = "tutorial_v2"

        // adgap
        val adGapOnResume = "adGapOnResume"
        val adGapArisOnResume = "adGapArisOnResume"
        val adGapAppDrawer = "adGapAppDrawer"
        val adGapExitInterstitial= "adGapExitInterstitial"
        val adGapApplyTheme= "adGapApplyTheme"
        val adGapWindow2= "ad_gap_window2"
        val adGapBanner= "ad_gap_banner"
        val adGapWindowReload2= "ad_gap_window_reload2"
        val adGapBannerReload= "ad_gap_banner_reload"
        val adGapWindowAdfb= "ad_gap_window_adfb"

        val adBannerReload2 = "ad_banner_reload2"
        val adBannerReload = "ad_banner_reload"
        val adWindowReload2= "ad_window_reload2"
        val adWindowReload= "ad_window_reload"

        // campaigns
        val adGapBannerCampaign= "ad_gap_banner_campaign"
        val adGapPreviewCampaign= "ad_gap_preview_campaign"
        val adEnabledBannerCampaign= "adEnabledBannerCampaign"

        val campaignInterstitial3= "campaign_interstitial3"
        val campaignStore = "campaign_store"
        val campaignBannerHCpm4 = "campaign_banner_h_cpm4"
        val campaignAppDrawer = "campaign_app_drawer"
        val campaignBanner4 = "campaign_banner4"
        val useLargeNativeBanner = "use_large_native_banner"

        // ads id enabled
        val adEnabledAppDrawer2 = "adEnabledAppDrawer2"
        val adEnabledConfigTheme = "adEnabledConfigTheme"
        val adEnabledHomeConfig = "adEnabledHomeConfig"
        val adEnabledAppOpen2 = "adEnabledAppOpen2"
        val adEnabledExitBanner2 = "adEnabledExitBanner2"
        val adEnabledExitInterstitial = "adEnabledExitInterstitial"
        val adEnabledOnResume = "adEnabledOnResume"
        val adEnabledResumeArisPage = "adEnabledResumeArisPage"
        val adEnabledApplyTheme = "adEnabledApplyTheme"
        val adEnabledRateUs = "adEnabledRateUs"

        // ads id
        val adIdExitBanner2 = "adIdExitBanner2"
        val adIdAppDrawer120 = "adIdAppDrawer120"
        val adIdAppOpen2 = "adIdAppOpen2"
        val adIdRewardedVideo20 = "adIdRewardedVideo20"
        val adIdRewardInterstitial20 = "adIdRewardInterstitial20"
        val adIdVpnStarted = "adIdVPNStarted"
        val adIdOnResume6 = "adIdOnResume6"
        val adIdGoPremium20 = "adIdGoPremium20"
        val adIdBanner20 = "adIdBanner20"
        val adIdRateUs = "adIdRateUs"
        val adIdWindow20 = "adIdWindow20"

        // configurations
        val adBannerMaxVisible = "ad_banner_max_visible"
        val adWindowMaxVisible2 = "ad_window_max_visible2"
        val maxDisplayDrawerType = "maxDisplayDrawerType"
        val forceShowAdWhenLoaded = "force_show_ad_when_loaded"
        val appDrawerAdType = "app_drawer_ad_type"
        val notificationAdType = "notification_ad_type"
        val rewardedNotEnabled = "rewarded_not_enabled"
        val toManyAdsCurrencies = "to_many_ads_currencies"
        val bRewardFailedCp = "b_reward_failed_cp"
        val rewardedAdAsFreeMethod = "rewarded_ad_as_free_method"
        val shouldLockConsole = "should_lock_console"
        val watchAdOnDismiss = "watchAd_on_dismiss_"
        val isConfigAvailable = "is_config_available"

        // ads commons
        val itAdHasBaseEcpm= "itAdHasBaseEcpm"
        val itAdFailToUpdate= "it_ad_fail_to_update"
        val goPremiumAfterArisPageAd = "goPremiumAfterArisPageAd"
        val unlockAdNotLoaded= "unlock_ad_not_loaded"
        val unlockPluginPremium1st= "unlock_plugin_premium_1st"
        val showPTutorialOnStart= "show_p_tutorial_on_start"
        val loadBannerOnFClosed= "load_banner_on_f_closed"
        val alwaysReloadInterstitialAd = "always_reload_interstitial_ad"
        val shouldDisplayAdNotEarningPts ="should_display_ad_not_earning_pts"
        val tutorialDefaultHome2 = "tutorial_default_home2"

        val rewardsKey = "get_rewards"

        // goPremium
        val bEP2premium = "bEP2premium"
        val bEP4premium = "bEP4premium"
        val cEP2premium2 = "cEP2premium2"
        val cEP4premium = "cEP4premium"
        val bannerAdEnabled6 = "banner_ad_enabled6"
        val windowAdEnabled6 = "window_ad_enabled6"
        val goPremiumAdEnabled6 = "go_premium_ad_enabled6"
        val adGapGoPremium = "adGapGoPremium"
        val resumeAdFreezeMinute = "resumeAdFreezeMinute"

        val widgetFreeMethodMax = "widget_free_method_max"

        // unlocks
        val loginToUnlockPlugins = "login_to_unlock_plugins"
        val setHomeToUnlockPlugin1st = "set_home_to_unlock_plugin_1st"

        // setHome
        val forceDisplayWhenNotReady = "forceDisplayWhenNotReady"
        val setHomeInSetting = "set_home_in_setting"

        // previews
        val previewTheme = "preview_theme"
        val restoreThemeVipCancelled = "restore_theme_vip_cancelled"
        val applyInCpToWatch = "apply_in_cp_to_watch"
        val applyThemeFreeMax = "apply_theme_free_max"
        val applyThemeStrategy = "apply_theme_strategy"
        val themeKeyboardLocked2 = "theme_keyboard_locked2"
        val previewWidget = "preview_widget"
        val epAutoApply = "ep_auto_apply"
        val keyboardAsDfLangs = "keyboard_as_df_langs"
        val usePreviewCampaign = "use_preview_campaign"

        val goPremiumOnWidgetMethod = "goPremiumOnWidgetMethod"

        val gpaaOffset = "gpaa_offset"

        // wallpaper
        val serverWallpaperPrefix = "server_wallpaper_prefix"

        // update
        val updateEnabled = "update_enabled"
        val updateUrlCancellable = "update_url_cancellable"
        val updateUrlPkg= "update_url_pkg"
        val updateMax = "update_max"
        val removeAdPeriodHour = "remove_ad_period_hour"
        val defaultRemoveAdPeriodHours = 24
        val lockConfigEnabled = "lock_config_enabled"

        val defaultFlag = false
        val defaultCount = 1
    }

    /**
     * Reads the value as a string so that an empty result can be told apart from a real false. The
     * country-specific key wins over the plain key: for key "update_enabled" and code "BR" it
     * reads "update_enabled_BR" first, then "update_enabled".
     */
    fun getBooleanForApp(context : Context, key: String, defaultValue: Boolean) : Boolean {
        val cc = CountryHelper.getCountryCode(context)
        // If the instance were null the lookup would yield "", and the plain-key fallback below
        // would run.
        var s = getRemoteConfig()?.getString("${key}_${cc}")?: ""

        if(s.isEmpty()){
            s = getRemoteConfig()?.getString(key)?:""
        }

        // Kotlin's toBoolean is true only for "true" in any letter case, so a stored "1" or "yes"
        // returns false rather than defaultValue.
        return if(s.isEmpty()) defaultValue else s.toBoolean()
    }


    /**
     * No country key and no caller default; the ?: false only covers a null instance, otherwise
     * Firebase's own result for the key is returned.
     */
    fun getBoolean(key: String) : Boolean {
        return getRemoteConfig()?.getBoolean(key)?: false
    }

    /**
     * Same lookup order as getBooleanForApp: the country key, then the plain key, then
     * defaultValue.
     */
    fun getIntForApp(context : Context, key: String, defaultValue: Int) : Int {

        val cc = CountryHelper.getCountryCode(context)
        var s = getRemoteConfig()?.getString("${key}_${cc}")?: ""

        if(s.isEmpty()){
            s = getRemoteConfig()?.getString(key)?:""
        }

        // A value that doesn't parse as Int, such as "12.5" or "abc", also returns defaultValue,
        // so a malformed remote value falls back instead of throwing.
        return if(s.isEmpty()) defaultValue else s.toIntOrNull()?: defaultValue
    }

    /**
     * Reads the value as Long and narrows it to Int, with no country key and no caller default.
     */
    fun getInt(key: String) : Int {
        return getRemoteConfig()?.getLong(key)?.toInt()?: 0
    }

    /**
     * No country lookup, so callers get the value for the exact key only.
     */
    fun getString(key: String) : String {
        return getRemoteConfig()?.getString(key) ?: ""
    }

    /**
     * Assigned on the first getRemoteConfig call and kept for the lifetime of this helper.
     */
    private var remoteConfig : FirebaseRemoteConfig? = null
    private fun getRemoteConfig() : FirebaseRemoteConfig? {
        if(remoteConfig == null) {
            // The settings, defaults and fetch calls below return Tasks that are not awaited. A
            // read right after the first call may therefore see the bundled defaults or previously
            // activated values rather than freshly fetched ones.
            remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig?.setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build())
            // Registers CommonConstants.remote_config_defaults as the in-app defaults, used when
            // no activated value exists for a key.
            remoteConfig?.setDefaultsAsync(CommonConstants.remote_config_defaults)
            // Fetched values reach the getters only after activation. Later calls never fetch
            // again, because the null check above skips this block once the field is set.
            remoteConfig?.fetchAndActivate()
        }

        return remoteConfig
    }

    /**
     * Only triggers the lazy setup so the fetch starts early; the returned instance is discarded.
     */
    fun initRemoteConfig(){
        getRemoteConfig()
    }
}
