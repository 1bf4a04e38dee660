/*
 * Shows a consent screen before the main activity. If the stored flag is already set, it goes
 * straight to MainActivity. Otherwise it builds the layout in code, loads the privacy policy asset
 * into a scrollable text view, and keeps the accept button disabled until that text has been
 * scrolled to its end. Accepting writes the flag and opens MainActivity; declining finishes the
 * whole task. The two link buttons open either legal text in a dialog without touching the accept
 * state.
 */
package cn.cyrilor.merchant

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class PrivacyConsentActivity : Activity() {
    /**
     * All four views are assigned while onCreate builds the layout; loadDocument reads them, so it
     * may only run after that point.
     */
    lateinit var documentView: TextView
    lateinit var scrollView: ScrollView
    lateinit var acceptButton: Button
    lateinit var hintView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // acceptAndOpenMain writes this same file and key, so once the user has accepted, later
        // launches forward immediately. The early return keeps the finishing activity from
        // building any views.
        if (getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
                .getBoolean("flutter.merchant_privacy_policy_accepted_v2", false)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        val page = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(18), dp(20), dp(16))
            setBackgroundColor(Color.WHITE)
        }

        page.addView(TextView(this).apply {
            text = "隐私政策与用户协议"
            textSize = 24f
            setTextColor(Color.rgb(17, 24, 39))
            setTypeface(typeface, Typeface.BOLD)
        })
        page.addView(TextView(this).apply {
            text = "请阅读完整隐私政策后继续使用晨帆商家端。"
            textSize = 14f
            setTextColor(Color.rgb(75, 85, 99))
            setPadding(0, dp(8), 0, dp(12))
        })

        val links = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(createLinkButton("隐私政策") {
                showNativeLegalDocument("flutter_assets/assets/legal/privacy_policy.txt", "隐私政策")
            })
            addView(createLinkButton("用户协议") {
                showNativeLegalDocument("flutter_assets/assets/legal/user_agreement.txt", "用户协议")
            })
        }
        page.addView(links)

        documentView = TextView(this).apply {
            textSize = 15f
            setTextColor(Color.rgb(31, 41, 55))
            setLineSpacing(0f, 1.55f)
            setPadding(0, dp(16), dp(8), dp(24))
            setTextIsSelectable(false)
        }
        scrollView = ScrollView(this).apply {
            isFillViewport = true
            addView(documentView)
        }
        // Height 0 with weight 1 gives the scroll view all the vertical space left over, so only
        // the document scrolls and the hint and action buttons stay on screen.
        page.addView(scrollView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1f,
        ))

        hintView = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 13f
            setTextColor(Color.rgb(217, 119, 6))
            setPadding(0, dp(8), 0, dp(8))
            // The hint starts collapsed; the posted check in loadDocument decides whether it is
            // shown.
            visibility = View.GONE
        }
        page.addView(hintView)

        val actions = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(createActionButton("不同意") { exitApp() })
            // acceptButton is assigned here, before loadDocument runs, because its failure path
            // and scroll checks disable and enable it.
            acceptButton = createActionButton("同意并继续") { acceptAndOpenMain() }
            addView(acceptButton)
        }
        page.addView(actions)
        setContentView(page)

        // Runs last, after setContentView, so the posted scroll check measures a laid-out scroll
        // view.
        loadDocument("flutter_assets/assets/legal/privacy_policy.txt")
    }

    /**
     * Reads the whole asset as text. On any failure it shows fallback text and a hint, and
     * canAccept stays false, so neither the posted check nor the scroll listener can ever enable
     * accepting.
     */
    fun loadDocument(assetPath: String) {
        var canAccept = true
        val text = runCatching {
            assets.open(assetPath).bufferedReader().use { it.readText() }
        }.getOrElse {
            canAccept = false
            acceptButton.isEnabled = false
            hintView.text = "协议加载失败，请重新打开应用"
            "协议内容加载失败。"
        }
        documentView.text = text
        // Posting defers the check until the new text has been laid out. If the text already fits,
        // nothing can scroll down and accept is enabled at once; otherwise it stays disabled until
        // the listener sees the bottom.
        scrollView.post {
            if (canAccept && scrollView.canScrollVertically(1)) {
                acceptButton.isEnabled = false
                hintView.text = "请滑动阅读到底部后继续"
            } else {
                acceptButton.isEnabled = canAccept
                if (canAccept) hintView.text = ""
            }
            // Visibility follows the hint text, so an empty hint collapses instead of leaving
            // blank padding.
            hintView.visibility = if (hintView.text.isEmpty()) View.GONE else View.VISIBLE
        }
        // Reaching the bottom of the document enables accepting.
        scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (canAccept && !scrollView.canScrollVertically(1)) {
                acceptButton.isEnabled = true
                hintView.text = ""
                hintView.visibility = View.GONE
            }
        }
    }

    private fun acceptAndOpenMain() {
        // Also removes an older consent key. apply updates the in-memory preferences at once and
        // writes to disk in the background.
        getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
            .edit()
            .putBoolean("flutter.merchant_privacy_policy_accepted_v2", true)
            .remove("flutter.app_compliance_accepted")
            .apply()
        openMain()
        finish()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun exitApp() {
        // Finishes this activity and those below it in the task with the same affinity, so
        // declining leaves the app.
        finishAffinity()
    }

    fun createActionButton(
        label: String,
        onClick: () -> Unit,
    ): Button = Button(this).apply {
        text = label
        isAllCaps = false
        setOnClickListener { onClick() }
        // Width 0 with weight 1 splits the row evenly; 6dp on both sides of each button leaves
        // 12dp between the two.
        layoutParams = LinearLayout.LayoutParams(0, dp(52), 1f).apply {
            marginStart = dp(6)
            marginEnd = dp(6)
        }
    }

    fun createLinkButton(label: String, onClick: () -> Unit): Button = Button(this).apply {
        text = label
        isAllCaps = false
        setOnClickListener { onClick() }
        layoutParams = LinearLayout.LayoutParams(0, dp(48), 1f).apply {
            marginEnd = dp(6)
        }
    }

    /**
     * Reads the asset again each time and shows it in a dialog whose button only dismisses it. A
     * read failure shows a fixed message instead of throwing.
     */
    internal fun showNativeLegalDocument(assetPath: String, title: String) {
        val detailScroll = ScrollView(this).apply {
            setPadding(dp(20), dp(8), dp(20), dp(18))
            val text = runCatching {
                assets.open(assetPath).bufferedReader().use { it.readText() }
            }.getOrElse { "用户协议加载失败，请重新尝试。" }
            addView(TextView(this@PrivacyConsentActivity).apply {
                this.text = text
                textSize = 15f
                setTextColor(Color.rgb(31, 41, 55))
                setLineSpacing(0f, 1.55f)
                setTextIsSelectable(false)
            })
        }
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(detailScroll)
            .setPositiveButton("关闭", null)
            .show()
    }

    /**
     * Truncates rather than rounds: at density 2.75, dp(18) is 49.5, which becomes 49.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
