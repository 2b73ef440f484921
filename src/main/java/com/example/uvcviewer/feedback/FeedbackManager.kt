/*
 * Collects a problem description and a contact in a dialog and posts them, together with a device
 * diagnostics report, as one JSON object to the app server. showFeedbackDialog takes the report
 * once, shows it in the form and reuses that same string in the request. On a valid submit, submit
 * toasts and starts a coroutine that calls post on the IO dispatcher, then shows a success dialog
 * or a failure toast back on the main thread.
 */
package com.example.uvcviewer.feedback

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.example.uvcviewer.R
import com.example.uvcviewer.diagnose.DeviceDiagnostics
import com.example.uvcviewer.update.UpdateManager
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object FeedbackManager {

    /**
     * 反馈弹窗：问题描述、联系方式，以及设备诊断报告。
     * Submit keeps the dialog open while the text is empty.
     */
    fun showFeedbackDialog(activity: Activity) {
        // The report is taken when the dialog opens; a device attached or removed afterwards is
        // not in what is sent.
        val report = DeviceDiagnostics.formatReport(DeviceDiagnostics.runDiagnosis(activity))
        val content = EditText(activity).apply { setHint(R.string.feedback_input_placeholder) }
        val contact = EditText(activity).apply { setHint(R.string.feedback_contact_placeholder) }
        // Child order matters: the hint label, then content at index 1 and contact at index 2,
        // which is how FeedbackTest finds the fields.
        val form = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { setText(R.string.feedback_input_hint) })
            addView(content)
            addView(contact)
            addView(TextView(activity).apply { setText(R.string.feedback_device_info) })
            addView(TextView(activity).apply { text = report })
        }

        // The positive button gets a null listener here and its real one after show(), because
        // getButton gives null before the dialog is shown, and a listener set on the button itself
        // replaces the dialog's dismiss-on-click.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.feedback_title)
            .setView(ScrollView(activity).apply { addView(form) })
            .setPositiveButton(R.string.feedback_submit, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Whitespace-only text trims to empty and is refused the same way.
            val text = content.text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(activity, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The dialog closes before the request starts, so a failed send leaves only the
            // failure toast.
            dialog.dismiss()
            // An empty contact is sent as an empty string, not left out.
            submit(activity, JSONObject()
                .put("content", text)
                .put("contact", contact.text.toString().trim())
                .put("deviceInfo", report))
        }
    }

    private fun submit(activity: Activity, feedback: JSONObject) {
        Toast.makeText(activity, R.string.feedback_submitting, Toast.LENGTH_SHORT).show()
        // The coroutine runs on the main thread, only the request switches. It outlives the activity
        // so that the feedback is still sent; the result shows only while the activity lives.
        MainScope().launch {
            val sent = post(feedback)
            if (activity.isDestroyed) return@launch
            if (sent) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.feedback_success_title)
                    .setMessage(R.string.feedback_success)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            } else {
                Toast.makeText(activity, R.string.feedback_failed, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Runs on the IO dispatcher, with the same 8-second limits as the update check. Only a 200
     * answer counts as sent.
     */
    private suspend fun post(feedback: JSONObject): Boolean = withContext(Dispatchers.IO) {
        // Any exception, such as a refused connection or an 8-second timeout, yields false, which
        // submit shows as the failure toast.
        try {
            val conn = URL("${UpdateManager.serverBase}/feedback").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // Kotlin's toByteArray encodes UTF-8, matching the charset named in the header.
            conn.outputStream.use { it.write(feedback.toString().toByteArray()) }
            (conn.responseCode == 200).also { conn.disconnect() }
        } catch (_: Exception) { false }
    }
}
