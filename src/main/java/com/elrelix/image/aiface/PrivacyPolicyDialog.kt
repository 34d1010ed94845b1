/*
 * Activity styled as a full-width, centered dialog that asks the user to accept the terms of
 * service and privacy policy. Its text holds two clickable spans that open the link extras
 * supplied by AppHelperPlugin. Agree stores pref_agreed in "sp" and completes the plugin's pending
 * Result with true, while Disagree ends the process. Back presses and touches outside the window
 * are ignored, so the user has to press one of the two buttons.
 */
package com.elrelix.image.aiface

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.charm.joy.aifaceswap.hkmt.R
import kotlin.system.exitProcess

class PrivacyPolicyDialog : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_policy)

        setFinishOnTouchOutside(false)
        // An empty BitmapDrawable draws nothing, so only the layout's own background shows.
        window.setBackgroundDrawable(BitmapDrawable())

        // The attributes are edited on a copy and assigned back, since the window applies the
        // changes only on that assignment.
        val wlp = window.attributes
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp

        val privacyPolicy = "《隐私政策》"
        val termsOfService = "《会员服务协议》"

        // In SpanUtils each setClickSpan applies to the segment appended just before it, so only
        // the two bracketed titles are clickable.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append(
                "我们特别提示您，在使用颜趣相机的服务前，请仔细阅读并理解"
            )
            .append(termsOfService)
            .setClickSpan(
                ColorUtils.getColor(R.color.highlight),
                false,
                View.OnClickListener { view -> openTermsOfService(this, view) })
            .append("和")
            .append(privacyPolicy)
            .setClickSpan(
                ColorUtils.getColor(R.color.highlight),
                false,
                View.OnClickListener { view -> openPrivacyPolicy(this, view) })
            .append("。如果您同意，请点击“同意”开始接受我们的服务.")
            .create()

        requireViewById<TextView>(R.id.tv_disagree).setOnClickListener { view -> exitApp(view) }
        requireViewById<TextView>(R.id.tv_agree).setOnClickListener { view -> onAgreeClicked(this, view) }
    }

    override fun onBackPressed() {}

    companion object {

        /**
         * Opens the link stored under termsOfService with whatever app handles ACTION_VIEW.
         */
        fun openTermsOfService(self: PrivacyPolicyDialog, view: View) {
            ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(self.intent.getStringExtra("termsOfService"))))
        }

        fun openPrivacyPolicy(self: PrivacyPolicyDialog, view: View) {
            ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(self.intent.getStringExtra("privacyPolicy"))))
        }

        fun exitApp(view: View) {
            exitProcess(0)
        }

        fun onAgreeClicked(self: PrivacyPolicyDialog, view: View) {
            // The flag is saved before the Result is completed, so a following isAgreed call
            // already reads true, because apply updates the in-memory preferences at once.
            self.getSharedPreferences("sp", Context.MODE_PRIVATE)?.edit()?.putBoolean("pref_agreed", true)?.apply()
            AppHelperPlugin.getLastResult()?.success(true)
            self.finish()
        }
    }
}
