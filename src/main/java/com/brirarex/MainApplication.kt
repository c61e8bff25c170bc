/*
 * Starts the app's React Native host and adds `EsewaPackage` to the autolinked packages, which
 * makes `EsewaModule` callable from JavaScript. At startup it loads native libraries, initialises
 * Flipper, and on Android 8.0 and later creates a default notification channel.
 */
package com.brirarex

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.flipper.ReactNativeFlipper
import com.facebook.soloader.SoLoader

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        // `PackageList` supplies the autolinked packages, and the local eSewa package is appended
        // to that list by hand.
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply { add(EsewaPackage()) }

        // The JavaScript bundle's entry module is "index".
        override fun getJSMainModuleName(): String = "index"

        // With developer support off, the app runs its bundled JavaScript rather than loading from
        // a development server.
        override fun getUseDeveloperSupport(): Boolean = false

        // The app runs on the old architecture with the Hermes engine.
        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()

    // Native libraries have to be loadable before any React Native code runs.
    SoLoader.init(this, false)
    ReactNativeFlipper.initializeFlipper(this, reactNativeHost.reactInstanceManager)
    // Notification channels exist only from API 26, so older devices skip this block.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Notifications posted to "default_channel" use this channel's default importance.
      val channel = NotificationChannel("default_channel", "Default Notifications", NotificationManager.IMPORTANCE_DEFAULT)
      channel.description = "Notifications for general app messages"
      
      val notificationManager = getSystemService(NotificationManager::class.java)
      if(notificationManager != null){
        notificationManager.createNotificationChannel(channel)
      }
    }
  }
}
