/*
 * Builds the main screen from its view binding, wires the drawer toggle and the drawer's buttons,
 * and starts the launch-time update check. The activity owns one MainScope, hands it to both the
 * launch check and the manual check, and cancels it in onDestroy, so coroutines started in it end
 * with the activity; feedback submission does not use it.
 */
package com.example.uvcviewer

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.example.uvcviewer.databinding.ActivityMainBinding
import com.example.uvcviewer.feedback.FeedbackManager
import com.example.uvcviewer.update.UpdateManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class MainActivity : Activity() {

    private lateinit var binding: ActivityMainBinding
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnDrawer.setOnClickListener {
            val panel = binding.drawerPanel
            // Any state but VISIBLE opens the panel; the layout starts it GONE, so clicks
            // alternate between open and closed.
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.btnCheckUpdate.setOnClickListener { UpdateManager.checkUpdateManual(this, scope) }
        binding.btnFeedback.setOnClickListener { FeedbackManager.showFeedbackDialog(this) }
        binding.btnUsage.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.usage_title)
                .setMessage(R.string.usage_content)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        binding.btnAbout.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.about_title)
                .setMessage(R.string.about_content)
                .setView(ImageView(this).apply { setImageResource(R.drawable.ic_wechat_qrcode) })
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        // onCreate also runs when the activity is recreated, so each recreation starts another
        // launch check.
        UpdateManager.checkUpdateOnLaunch(this, scope)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
