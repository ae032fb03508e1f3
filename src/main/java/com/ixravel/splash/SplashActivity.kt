/*
 * Reads Brand.json from assets and, when it loads, parses its concept, application and menu
 * sections with Gson into AppPreferences. The translations section is stored raw. MainActivity
 * then starts and this activity finishes, whether or not the asset loaded.
 */
package com.ixravel.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.preferences.AppPreferences
import app.preferences.MenuCategoriesTypeToken
import app.util.AppUtils
import com.google.gson.Gson
import com.ixravel.main.MainActivity
import com.ixravel.solosdk.api.models.objects.Application
import com.ixravel.solosdk.api.models.objects.Concept
import storage.PrefsWriter

/** The launcher: stores the brand configuration from Brand.json, then opens the main screen (the language buttons restart the app from here). */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the asset call yields null, the block is skipped and MainActivity opens with
        // whatever preferences were stored earlier.
        AppUtils.loadJsonFromAssets(this, "Brand.json")?.let { brand ->
            val prefs = AppPreferences.getInstance()
            val gson = Gson()
            prefs.setConcept(gson.fromJson(brand.getString("concept"), Concept::class.java))
            prefs.setApplication(gson.fromJson(brand.getString("application"), Application::class.java))
            // A TypeToken type is used because a plain class literal would lose the map's generic
            // element types to erasure.
            prefs.setMenuCategories(gson.fromJson(brand.getString("menu"), MenuCategoriesTypeToken().type))
            // The translations section is written as its raw JSON string under key "Translations",
            // not parsed here.
            PrefsWriter.putString(prefs.prefs, "Translations", brand.getString("translations"))
        }
        startActivity(Intent(this, MainActivity::class.java))
        // finish takes the splash off the back stack, so pressing back in MainActivity does not
        // return here.
        finish()
    }
}
