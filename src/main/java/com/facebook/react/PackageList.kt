package com.facebook.react

import com.facebook.react.shell.MainReactPackage

/** The autolinked package list: the app links no library beyond React Native's own package. */
class PackageList(private val reactNativeHost: ReactNativeHost) {
  val packages: MutableList<ReactPackage>
    get() = mutableListOf(MainReactPackage())
}
