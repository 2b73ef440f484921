package com.example.uvcviewer

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.example.uvcviewer.databinding.ActivityMainBinding
import com.example.uvcviewer.feedback.FeedbackManager
import com.example.uvcviewer.update.UpdateManager

class MainActivity : Activity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnDrawer.setOnClickListener {
            val panel = binding.drawerPanel
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.btnCheckUpdate.setOnClickListener { UpdateManager.checkUpdateManual(this) }
        binding.btnFeedback.setOnClickListener { FeedbackManager.showFeedbackDialog(this) }

        UpdateManager.checkUpdateOnLaunch(this)
    }
}
