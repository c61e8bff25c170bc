/*
 * Robolectric starts MainApplication lazily, takes the EsewaModule that its React instance
 * manager's packages create, and drives the module's init and payViaEsewa calls against a real
 * Activity. setUp mocks Arguments statically, builds a ReactApplicationContext on the app and
 * resumes a host activity, in that order, so the module has a context and a current activity. Each
 * call gets a PromiseImpl that writes its outcome into the settled field. Payment outcomes come
 * back through context.onActivityResult, which must use the request code that pay checks for.
 */
package com.brirarex

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.MockedStatic
import org.mockito.Mockito.mockStatic
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Starts the app as Android does (MainApplication from the manifest, then its onCreate) and plays
 * the React Native bridge for the EsewaModule that its packages create.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainApplicationTest {
  private lateinit var app: MainApplication
  private lateinit var arguments: MockedStatic<Arguments>
  private lateinit var context: ReactApplicationContext
  private lateinit var module: EsewaModule
  private lateinit var activity: Activity
  /**
   * Holds the one value a promise resolved with, or the rejection arguments as a list, so each
   * test can compare it after a call.
   */
  private var settled: Any? = null

  @Before
  fun setUp() {
    SoLoader.setInTestMode()
    // Arguments.createMap() builds a native map; JavaOnlyMap is React Native's JVM one.
    arguments = mockStatic(Arguments::class.java) { JavaOnlyMap() }
    app = RuntimeEnvironment.getApplication() as MainApplication
    context = ReactApplicationContext(app)
    // single() fails the test if the host's packages hold no EsewaPackage or more than one.
    val esewaPackage = app.reactNativeHost.reactInstanceManager.packages.filterIsInstance<EsewaPackage>().single()
    module = esewaPackage.createNativeModules(context).single() as EsewaModule
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // Resuming the host gives the module a current activity to start the payment screen from;
    // payRules later destroys the host and expects a NullPointerException.
    context.onHostResume(activity)
  }

  @After
  fun tearDown() = arguments.close()

  /**
   * Resolve passes a one-element array, so single() unwraps it.
   */
  private fun promise() = PromiseImpl({ settled = it.single() }, { settled = it.toList() })

  /**
   * Fails unless the payment screen was started for result with request code 1, the code that
   * result() must echo back.
   */
  private fun pay(callBackUrl: String?): Intent {
    module.payViaEsewa("P-1", "Book", 100f, callBackUrl, promise())
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(1, started.requestCode)
    return started.intent
  }

  private fun result(requestCode: Int, resultCode: Int, confirmation: String?) {
    context.onActivityResult(activity, requestCode, resultCode,
        Intent().putExtra("com.esewa.android.sdk.paymentConfirmation", confirmation))
  }

  @Test
  fun startsApp() {
    // The channel is expected to exist once the application is created.
    val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("default_channel")
    assertEquals("Default Notifications", channel.name)
    assertEquals("Notifications for general app messages", channel.description)
    assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.importance)
    val packages = app.reactNativeHost.reactInstanceManager.packages
    // takeLast(2) checks that EsewaPackage comes right after MainReactPackage at the end of the
    // list.
    assertEquals(listOf(MainReactPackage::class.java, EsewaPackage::class.java), packages.takeLast(2).map { it.javaClass })
  }

  @Test
  fun initSelectsTestEnvironment() {
    module.init("client", "secret", "TEST", promise())

    assertEquals(JavaOnlyMap.of("success", "Initialization Success"), settled)
    assertEquals(ESewaConfiguration.ENVIRONMENT_TEST, module.eSewaConfiguration!!.environment)
  }

  @Test
  fun initRules() {
    // A null environment selects "live", while a null client id throws.
    module.init("client", "secret", null, promise())
    assertEquals("live", module.eSewaConfiguration!!.environment)

    assertThrows(NullPointerException::class.java) { module.init(null, "secret", "test", promise()) }
  }

  @Test
  fun payOpensPaymentScreenAndResolvesConfirmation() {
    module.init("client", "secret", "test", promise())
    val intent = pay("https://shop.example/callback")

    assertEquals(ESewaPaymentActivity::class.java.name, intent.component!!.className)
    assertSame(module.eSewaConfiguration, intent.getParcelableExtra("com.esewa.android.sdk.config", ESewaConfiguration::class.java))
    val payment = intent.getParcelableExtra("com.esewa.android.sdk.payment", ESewaPayment::class.java)!!
    // The float 100f reaches the payment as the string "100.0".
    assertEquals(listOf("100.0", "Book", "P-1", "https://shop.example/callback"),
        listOf(payment.amount, payment.productName, payment.productUniqueId, payment.callbackUrl))

    result(1, Activity.RESULT_OK, "{\"status\":\"COMPLETE\"}")
    assertEquals(JavaOnlyMap.of("response", "{\"status\":\"COMPLETE\"}"), settled)
  }

  @Test
  fun payRules() {
    val payment = pay(null).getParcelableExtra("com.esewa.android.sdk.payment", ESewaPayment::class.java)!!
    // A null callback URL becomes an empty string, and the amount is not checked here.
    assertEquals(listOf("Book", "P-1", ""), listOf(payment.productName, payment.productUniqueId, payment.callbackUrl))

    context.onHostDestroy()
    assertThrows(NullPointerException::class.java) { module.payViaEsewa("P-1", "Book", 100f, null, promise()) }
  }

  @Test
  fun resultsSettleByCode() {
    pay(null)
    result(1, Activity.RESULT_CANCELED, null)
    assertEquals(JavaOnlyMap.of("message", "Payment was canceled"), settled)

    pay(null)
    // Result code 2 is neither OK nor canceled, so the confirmation text is settled as the
    // message.
    result(1, 2, "Invalid extras")
    assertEquals(JavaOnlyMap.of("message", "Invalid extras"), settled)

    // Clearing settled first means null afterwards shows that a request code other than 1 settled
    // nothing.
    settled = null
    pay(null)
    result(99, Activity.RESULT_OK, "{}")
    assertNull(settled)
  }
}
