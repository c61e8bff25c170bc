/*
 * Connects JavaScript to the eSewa SDK payment screen. `init` builds a configuration through
 * `PaymentOptionsConfig` and keeps it in a field. `payViaEsewa` keeps the caller's promise, builds
 * a payment, and launches `ESewaPaymentActivity` with both objects as intent extras.
 * `onActivityResult`, registered in the constructor, settles the kept promise with the outcome.
 * `init` is expected to run first so that the intent carries a configuration.
 */
package com.brirarex

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class EsewaModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),ActivityEventListener {
  /**
   * Tags the payment launch so that `onActivityResult` can tell its result apart; results with any
   * other request code are ignored.
   */
  private val REQUEST_CODE_PAYMENT = 1;
  /**
   * Stays null until `init` runs; until then a null value is what goes into the payment intent.
   */
  var eSewaConfiguration: ESewaConfiguration? = null;
 

  init {
    // Without this registration, activity results would not reach this module and the kept promise
    // would never settle.
    reactContext.addActivityEventListener(this)
  }

  @ReactMethod
  fun init(clientId: String?, secretKey: String?, environment: String?, promise: Promise) {
    // Passing "test" in any letter case selects the test environment; any other value, including
    // null, selects production.
    eSewaConfiguration = PaymentOptionsConfig.getEsewaConfig(clientId, secretKey, environment);
    val resultMap = Arguments.createMap()
    resultMap.putString("success", "Initialization Success")
    // A null `clientId` or `secretKey` throws inside `getEsewaConfig` before this line, so in that
    // case the promise is not resolved.
    promise.resolve(resultMap)
  }

  /**
   * Holds the promise between `payViaEsewa` and `onActivityResult`; each new payment call replaces
   * the previous one.
   */
  private var esewaPromise: Promise? = null

  @ReactMethod
  fun payViaEsewa(productID: String?, productName: String?, amount: Float, callBackUrl: String?, promise: Promise?) {
    esewaPromise = promise
    var eSewaPayment: ESewaPayment? = null
    // A null callback URL takes the overload that passes an empty callback string to the SDK.
    if (callBackUrl == null) {
      eSewaPayment = PaymentOptionsConfig.getEsewaPayment(productID, productName, amount);
      Log.d("asd", "here-----")
    } else {
      eSewaPayment = PaymentOptionsConfig.getEsewaPayment(productID, productName, amount, callBackUrl);
      Log.d("asd", callBackUrl)
    }
    Log.d("asd", "here+++++")
    // Requires a foreground activity; with none, the `!!` throws before the payment screen is
    // started.
    val intent = Intent(currentActivity!!.baseContext, ESewaPaymentActivity::class.java)
    intent.putExtra(ESewaConfiguration.ESEWA_CONFIGURATION, eSewaConfiguration)
    intent.putExtra(ESewaPayment.ESEWA_PAYMENT, eSewaPayment)

    currentActivity!!.startActivityForResult(intent, REQUEST_CODE_PAYMENT)
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    // A result that arrives when no promise is stored is dropped.
    if (esewaPromise != null) {
      when (requestCode) {
        REQUEST_CODE_PAYMENT -> {
          when (resultCode) {
            // Every handled code resolves and none rejects. Success puts the confirmation under
            // "response", while cancel and RESULT_EXTRAS_INVALID use "message", so JS must check which
            // key is present.
            Activity.RESULT_OK -> {
              // Assumes a successful result always carries a data intent.
              val message = data!!.getStringExtra(ESewaPayment.EXTRA_RESULT_MESSAGE)
              val resultMap = Arguments.createMap()
              resultMap.putString("response", message)
              esewaPromise!!.resolve(resultMap)
            }

            Activity.RESULT_CANCELED -> {
              val resultMap = Arguments.createMap()
              resultMap.putString("message", "Payment was canceled")
              esewaPromise!!.resolve(resultMap)
            }

            ESewaPayment.RESULT_EXTRAS_INVALID -> {
              val message = data!!.getStringExtra(ESewaPayment.EXTRA_RESULT_MESSAGE)
              val resultMap = Arguments.createMap()
              resultMap.putString("message", message)
              esewaPromise!!.resolve(resultMap)
            }

          }
        }
      }
    }
  }

  /**
   * JavaScript reaches this module under this name.
   */
  override fun getName() = "EsewaModule"

  /**
   * New intents are not needed for the payment flow.
   */
  override fun onNewIntent(intent: Intent) {}
}
