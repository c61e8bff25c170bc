/*
 * Turns raw values from JavaScript into eSewa SDK objects. It builds either a test or production
 * configuration, or a payment with an optional callback URL. Each builder logs its inputs and
 * applies `!!` to the ids, keys and names, so a null in any of them throws `NullPointerException`.
 */
package com.brirarex

import android.util.Log
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment

object PaymentOptionsConfig {
  fun getEsewaConfig(MERCHANTID: String?, MERCHANTKEY: String?, Environment: String?): ESewaConfiguration {
    val config: ESewaConfiguration
    // This is Kotlin's nullable `equals`, so a null environment falls through to production, while
    // "Test" or "TEST" select the test environment.
    if (Environment.equals("test", true)) {
      Log.e("Done--Test.MID", MERCHANTID!!)
      Environment?.let {
        Log.e("Done--Test.ENV", it)
      }
      config = ESewaConfiguration()
          .clientId(MERCHANTID)
          .secretKey(MERCHANTKEY!!)
          .environment(ESewaConfiguration.ENVIRONMENT_TEST)
    } else {
      Log.e("Done--prod.MID", MERCHANTID!!)
      Environment?.let {
        Log.e("Done--prod.ENV", it)
      }
      config = ESewaConfiguration()
          .clientId(MERCHANTID)
          .secretKey(MERCHANTKEY!!)
          .environment(ESewaConfiguration.ENVIRONMENT_PRODUCTION)
    }

    return config
  }

  fun getEsewaPayment(PID: String?, PName: String?, amount: Float): ESewaPayment {
    Log.e("Done--up.PID", PID!!)
    Log.e("Done--up.PName", PName!!)
    Log.e("Done--up.amount", amount.toString())
    // The amount is sent as its Float text; for example, 100f becomes "100.0". The callback is an
    // empty string here.
    return ESewaPayment(amount.toString(), PName, PID, "")
  }

  fun getEsewaPayment(PID: String?, PName: String?, amount: Float, callbackURL: String?): ESewaPayment {
    Log.e("Done--down.PID", PID!!)
    Log.e("Done--down.Pname", PName!!)
    Log.e("Done--down.amount", amount.toString())
    // `callbackURL` is passed unchanged; `EsewaModule` calls this overload only when the URL is
    // non-null.
    return ESewaPayment(amount.toString(), PName, PID, callbackURL)
  }
}
