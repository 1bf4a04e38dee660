/*
 * Handles the privacy consent screen's buttons by action code. The two document codes show the
 * bundled legal texts, disagreeing closes the task, and any other code records acceptance.
 */
package app.privacy

import android.content.Context
import android.content.Intent
import android.view.View
import cn.cyrilor.merchant.MainActivity
import cn.cyrilor.merchant.PrivacyConsentActivity

/**
 * 隐私协议页面的按钮回调。
 */
internal class PrivacyConsentAction(
    private val activity: PrivacyConsentActivity,
    private val action: Int,
) : () -> Unit {
    companion object {
        const val POLICY = 0
        const val AGREEMENT = 1
        const val DISAGREE = 2
        const val AGREE = 3
    }

    override fun invoke() {
        when (action) {
            POLICY -> activity.showNativeLegalDocument("flutter_assets/assets/legal/privacy_policy.txt", "隐私政策")
            AGREEMENT -> activity.showNativeLegalDocument("flutter_assets/assets/legal/service_rule.txt", "用户协议")
            DISAGREE -> activity.finishAndRemoveTask()
            else -> {
                // commit() writes at once and reports whether it succeeded, so MainActivity starts
                // only after acceptance is saved. On failure the screen stays open and shows a
                // retry hint. The file name and the flutter. key prefix match the layout of
                // Flutter's shared_preferences plugin, so the Dart side can read the flag.
                val stored = activity.getSharedPreferences(
                    "FlutterSharedPreferences",
                    Context.MODE_PRIVATE,
                ).edit()
                    .putBoolean("flutter.merchant_privacy_policy_accepted_v2", true)
                    .commit()
                if (stored) {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                } else {
                    val hintView = activity.hintView
                    hintView.visibility = View.VISIBLE
                    hintView.text = "保存同意状态失败，请重试"
                }
            }
        }
    }
}
