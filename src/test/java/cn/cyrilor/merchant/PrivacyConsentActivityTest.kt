/*
 * Checks the consent page. Accept stays disabled until the policy is read to the bottom, and a
 * failed load keeps it disabled. The policy and agreement buttons open dialogs; accepting stores
 * consent and forwards to MainActivity, while declining finishes with no next activity. Pages are
 * opened through DartSide with acceptConsent off, so each test drives the page itself. Consent is
 * kept in the FlutterSharedPreferences file under flutter.-prefixed keys, which the tests seed and
 * read through prefs.
 */
package cn.cyrilor.merchant

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.privacy.PrivacyConsentAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrivacyConsentActivityTest {
    /**
     * Fetched again on every access. Robolectric gives each test a fresh application, so stored
     * flags do not carry over between tests.
     */
    private val prefs get() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    private fun launch(): PrivacyConsentActivity = DartSide(acceptConsent = false).start().consent.get()

    private fun button(page: PrivacyConsentActivity, label: String): Button {
        // Descends only through LinearLayouts and matches a Button by its exact text. A button
        // under any other kind of ViewGroup is not found, and the !! below then throws.
        fun find(view: View): Button? = when {
            view is Button && view.text == label -> view
            view is LinearLayout -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // The search starts from the first child of the content root, which is the page's own
        // layout.
        return find(page.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) })!!
    }

    @Test
    fun consentPageShowsPolicyAndAcceptsOnceReadToTheBottom() {
        val page = launch()
        assertFalse(page.isFinishing)
        assertTrue(page.documentView.text.startsWith("晨帆商家端隐私政策"))
        // The policy is longer than the page: accepting waits until it is read to the bottom.
        assertTrue(page.scrollView.canScrollVertically(1))
        assertFalse(page.acceptButton.isEnabled)
        assertEquals("请滑动阅读到底部后继续", page.hintView.text)
        assertEquals(View.VISIBLE, page.hintView.visibility)
        // Halfway down is not enough. Only reaching the bottom enables accept and hides the hint.
        page.scrollView.scrollTo(0, page.documentView.height / 2)
        assertFalse(page.acceptButton.isEnabled)
        page.scrollView.scrollTo(0, page.documentView.height)
        assertTrue(page.acceptButton.isEnabled)
        assertEquals(View.GONE, page.hintView.visibility)
    }

    @Test
    fun unreadablePolicyCannotBeAccepted() {
        val page = launch()
        page.loadDocument("flutter_assets/assets/legal/missing.txt")
        // Idling lets the page finish the load work queued on its main looper before its state is
        // checked.
        shadowOf(page.mainLooper).idle()
        assertEquals("协议内容加载失败。", page.documentView.text.toString())
        assertFalse(page.acceptButton.isEnabled)
        assertEquals("协议加载失败，请重新打开应用", page.hintView.text)
        assertEquals(View.VISIBLE, page.hintView.visibility)
    }

    @Test
    fun legalDocumentsOpenInADialog() {
        val page = launch()
        // Each pair is a button label and the opening of the document its dialog must show. The
        // dialog title must equal the label.
        for ((label, first) in listOf("隐私政策" to "晨帆商家端隐私政策", "用户协议" to "晨帆商家端用户协议")) {
            button(page, label).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(label, shadowOf(dialog).title)
            assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
            // findText returns the first TextView longer than 20 characters, which passes over
            // short labels and reaches the document body.
            assertTrue(findText(dialog.window!!.decorView)!!.text.startsWith(first))
            dialog.dismiss()
        }
        // A third document is opened by invoking PrivacyConsentAction with AGREEMENT directly, not
        // through a button.
        PrivacyConsentAction(page, PrivacyConsentAction.AGREEMENT).invoke()
        val rule = findText((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)!!
        assertTrue(rule.text.startsWith("晨帆商家端服务规则"))
    }

    /**
     * Searches depth-first. A TextView of 20 characters or fewer yields null, and the search then
     * moves on to later siblings.
     */
    private fun findText(view: View): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.length > 20 }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun acceptingStoresConsentAndOpensMainThenLaterLaunchesSkipThePage() {
        // Seeds the older flag so the test can check that accepting removes it while writing the
        // new key.
        prefs.edit().putBoolean("flutter.app_compliance_accepted", true).commit()
        val page = launch()
        page.scrollView.scrollTo(0, page.documentView.height)
        button(page, "同意并继续").performClick()
        assertTrue(prefs.getBoolean("flutter.merchant_privacy_policy_accepted_v2", false))
        assertFalse(prefs.contains("flutter.app_compliance_accepted"))
        // The page starts MainActivity and finishes itself.
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)

        // A fresh launch after consent was stored finishes at once and goes straight to
        // MainActivity, without waiting for input.
        val again = Robolectric.buildActivity(PrivacyConsentActivity::class.java).setup().get()
        assertTrue(again.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningClosesTheApp() {
        val page = launch()
        button(page, "不同意").performClick()
        assertTrue(page.isFinishing)
        // Declining starts no activity and stores no consent.
        assertNull(shadowOf(page).nextStartedActivity)
        assertFalse(prefs.contains("flutter.merchant_privacy_policy_accepted_v2"))
    }

    @Test
    fun mainActivityBuildsItsEngineAndUnregisteredChannelsAnswerNotImplemented() {
        // A default DartSide accepts consent, so it reaches MainActivity and its engine.
        val dart = DartSide().start()
        assertNotNull(dart.main)
        assertEquals("notImplemented", dart.call("no/such_channel", "anything").kind)
        // listen returns false because no handler is registered for this channel.
        assertFalse(dart.listen("no/such_channel/events"))
    }
}
