/*
 * Checks three helpers outside the launcher screens. RemoteConfigHelper reads a properties file
 * named by the remoteconfig.file property. CountryHelper picks a country code from the network,
 * then the SIM, then the locale. WrapImageLoader shows drawables from resources and files and
 * reports failures. The first two work together, because an app-level config lookup tries the key
 * with the upper-case country code appended before the plain key.
 */
package com.ss.arison

import android.graphics.drawable.Drawable
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.widget.ImageView
import app.remoteconfig.RemoteConfigHelper
import com.ss.berris.impl.CountryHelper
import com.ss.common.WrapImageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SupportTest : LauncherTestBase() {

    @Test
    fun remoteConfigTakesTheCountryValueThenTheBaseThenTheDefault() {
        val file = File.createTempFile("remote", ".properties")
        file.writeText("gap_FR=5\ngap=3\nflag=yes\nratio=2.5\n")
        System.setProperty("remoteconfig.file", file.path)
        val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))
        phone.setNetworkCountryIso("fr")
        val config = RemoteConfigHelper()
        // Network country fr selects gap_FR, which is 5.
        assertEquals(5, config.getIntForApp(app, "gap", 9))
        phone.setNetworkCountryIso("de")
        // de has no gap_DE entry, so the plain gap value of 3 is used.
        assertEquals(3, config.getIntForApp(app, "gap", 9))
        assertEquals(9, config.getIntForApp(app, "unset", 9))
        // ratio=2.5 is not an integer, so the default 9 comes back.
        assertEquals(9, config.getIntForApp(app, "ratio", 9))
        // flag=yes is present but is not true, so it reads as false and overrides the default.
        assertFalse(config.getBooleanForApp(app, "flag", true))
        assertTrue(config.getBooleanForApp(app, "unset", true))
        // The drawer cap key is absent from the file, yet it reads as 3, the cap that BannerTest
        // writes.
        assertEquals(3, config.getInt(RemoteConfigHelper.maxDisplayDrawerType + 0))
        assertEquals("", config.getString("unset"))
    }

    @Test
    fun countryIsTheNetworksElseTheSimsElseTheLocales() {
        val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))
        phone.setNetworkCountryIso("")
        phone.setSimCountryIso("it")
        // With an empty network country, the SIM's it is used and upper-cased.
        assertEquals("IT", CountryHelper.getCountryCode(app))
        phone.setSimCountryIso("")
        Locale.setDefault(Locale.JAPAN)
        // With both empty, the default locale decides, giving JP.
        assertEquals("JP", CountryHelper.getCountryCode(app))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageLoaderShowsDrawablesFromResourcesAndTheRestThroughGlide() {
        val loader = WrapImageLoader.getInstance()
        val view = ImageView(app)
        loader.displayImage("drawable://ic_p_folder", view)
        assertEquals(R.drawable.ic_p_folder, shadowOf(view.drawable).createdFromResId)
        loader.displayImage("drawable://${R.drawable.ic_p_wallpaper}", view)
        assertEquals(R.drawable.ic_p_wallpaper, shadowOf(view.drawable).createdFromResId)

        val png = File.createTempFile("icon", ".png")
        // Copies the folder icon's bytes into a real file, so loading goes through the file path.
        app.resources.openRawResource(R.drawable.ic_p_folder).use { png.writeBytes(it.readBytes()) }
        var loaded: Drawable? = null
        loader.loadImage(png.path, object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(d: Drawable) {
                loaded = d
            }

            override fun onFailed() {}
        })
        assertTrue(await { loaded != null })
        var failed = 0
        val counting = object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(d: Drawable) {}

            override fun onFailed() {
                failed++
            }
        }
        loader.loadImage(png.path + ".missing", counting)
        loader.displayImage(png.path + ".missing", ImageView(app), counting)
        // A missing file calls onFailed once from loadImage and once from displayImage.
        assertTrue(await { failed == 2 })

        val failing = ImageView(app)
        failing.layoutParams = ViewGroup.LayoutParams(48, 48)
        // On failure the view shows the given fallback resource.
        loader.displayImage(png.path + ".missing", R.drawable.ic_file_1, failing)
        assertTrue(await { failing.drawable != null })
        assertEquals(R.drawable.ic_file_1, shadowOf(failing.drawable).createdFromResId)
    }
}
