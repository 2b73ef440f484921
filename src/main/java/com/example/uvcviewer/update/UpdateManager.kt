/*
 * Checks a remote server for a newer app version and offers a download link. Both the launch check
 * and the manual check fetch JSON on the IO dispatcher through fetchVersionInfo, store the remote
 * version in the shared preferences file, and compare it with the installed versionName using
 * isNewer before showing an AlertDialog. The launch path returns early when the installer check
 * matches or the notify flag is off, and it stays silent on any failure. The manual path reports
 * every outcome. The "never notify" button in the launch dialog clears the same flag that later
 * launch checks read.
 */
package com.example.uvcviewer.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.widget.Toast
import com.example.uvcviewer.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object UpdateManager {

    /** The app's server; the JVM system property uvcviewer.server points the app at another one. */
    internal val serverBase: String get() = System.getProperty("uvcviewer.server", "https://updates.example")
    /**
     * These are getters, so each use re-reads serverBase and picks up a system property set after
     * the object was loaded.
     */
    private val VERSION_URL get() = "$serverBase/version"
    private val DOWNLOAD_URL get() = "$serverBase/download"
    private const val PREFS_NAME = "pureview_update"
    private const val NOTIFY_KEY = "notify_update"
    private const val LAST_REMOTE_VERSION_KEY = "last_remote_version"

    /**
     * 如果 Google Play 安装、或用户关闭了提醒，静默跳过。
     * 否则后台检查，有新版才弹窗。
     * [scope] is the activity's, cancelled when it is destroyed, so no dialog reaches a dead window.
     */
    fun checkUpdateOnLaunch(activity: Activity, scope: CoroutineScope) {
        // The installer check runs before anything else, so such installs never touch the
        // preferences or the network.
        if (isFromGooglePlay(activity)) return
        val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The default is true, so a fresh install with no stored flag is still checked.
        if (!prefs.getBoolean(NOTIFY_KEY, true)) return

        scope.launch {
            // Null covers any network, HTTP or parse failure; on launch, all of these end the
            // check without a message.
            val versionInfo = fetchVersionInfo() ?: return@launch
            // 记录远程版本
            prefs.edit().putString(LAST_REMOTE_VERSION_KEY, versionInfo.version).apply()
            val currentVersion = getCurrentVersionName(activity) ?: return@launch
            if (isNewer(versionInfo.version, currentVersion)) {
                showUpdateDialog(activity, versionInfo)
            }
        }
    }

    /**
     * 总是检查并显示结果：有新版 → 更新弹窗；无新版 → 提示已是最新版。
     */
    fun checkUpdateManual(activity: Activity, scope: CoroutineScope) {
        // The toast is shown before the coroutine starts, so the user gets feedback while the
        // request can take up to the connect and read timeouts.
        Toast.makeText(activity, R.string.update_checking, Toast.LENGTH_SHORT).show()
        scope.launch {
            val versionInfo = fetchVersionInfo()
            // The fallback "?" parses as 0.0.0 in parseVersion, so any remote version with a
            // nonzero part counts as newer, and the dialog shows "?" as the local version.
            val currentVersion = getCurrentVersionName(activity) ?: "?"
            if (versionInfo == null) {
                Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_LONG).show()
                return@launch
            }
            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(LAST_REMOTE_VERSION_KEY, versionInfo.version).apply()
            if (isNewer(versionInfo.version, currentVersion)) {
                showUpdateDialogWithVersions(activity, versionInfo, currentVersion)
            } else {
                showAlreadyLatestDialog(activity, currentVersion, versionInfo.version)
            }
        }
    }

    /**
     * This uses the same key and default as the launch check, so a settings toggle reads exactly
     * what checkUpdateOnLaunch obeys.
     */
    fun isNotifyEnabled(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(NOTIFY_KEY, true)
    }

    fun setNotifyEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(NOTIFY_KEY, enabled).apply()
    }

    // ── Internal ──

    private fun isFromGooglePlay(context: Context): Boolean {
        // Any exception from the lookup counts as "not that installer", so the update check goes
        // ahead.
        return try {
            val installer = context.packageManager
                .getInstallerPackageName(context.packageName)
            installer == "com.android.vending"
        } catch (_: Exception) { false }
    }

    /**
     * version is never empty when fetchVersionInfo returns an instance; changelog may be empty.
     */
    private data class VersionInfo(val version: String, val changelog: String)

    /**
     * The blocking request runs on the IO dispatcher, and the result comes back in the caller's
     * context.
     */
    private suspend fun fetchVersionInfo(): VersionInfo? = withContext(Dispatchers.IO) {
        try {
            val conn = URL(VERSION_URL).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // Any status other than 200 gives null, and the connection is disconnected before
            // returning.
            if (conn.responseCode != 200) return@withContext null.also { conn.disconnect() }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            // A body that is not a JSON object throws here, and the catch below turns that into
            // null.
            val json = JSONObject(body)
            val info = VersionInfo(
                version = json.optString("version", ""),
                changelog = json.optString("changelog", "")
            )
            // A missing or empty "version" field is treated the same as a network error.
            if (info.version.isNotEmpty()) info else null
        } catch (_: Exception) { null }
    }

    private fun getCurrentVersionName(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (_: Exception) { null }
    }

    /**
     * Compares major, then minor, then patch, and the first difference decides. Example: remote
     * "v1.10.0" against "1.9.3" gives [1,10,0] and [1,9,3], and 10 > 9 returns true. Equal
     * versions return false.
     */
    private fun isNewer(remote: String, current: String): Boolean {
        val r = parseVersion(remote) ?: return false
        val c = parseVersion(current) ?: return false
        if (r[0] != c[0]) return r[0] > c[0]
        if (r[1] != c[1]) return r[1] > c[1]
        return r[2] > c[2]
    }

    private fun parseVersion(v: String): IntArray? {
        val parts = v.removePrefix("v").trim().split(".")
        if (parts.isEmpty()) return null
        return try {
            intArrayOf(
                parts.getOrNull(0)?.toIntOrNull() ?: 0,
                parts.getOrNull(1)?.toIntOrNull() ?: 0,
                parts.getOrNull(2)?.toIntOrNull() ?: 0
            )
        } catch (_: Exception) { null }
    }

    private fun showUpdateDialog(activity: Activity, info: VersionInfo) {
        val message = buildString {
            // The new-version line comes first, followed by the changelog after a blank line if
            // there is one.
            append(Html.fromHtml("<b>" + activity.getString(R.string.update_new_version, info.version) + "</b>", Html.FROM_HTML_MODE_LEGACY))
            if (info.changelog.isNotEmpty()) {
                append("\n\n")
                append(info.changelog)
            }
        }

        AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(message)
            .setPositiveButton(R.string.update_download) { _, _ ->
                openDownload(activity)
            }
            .setNeutralButton(R.string.update_never_notify) { _, _ ->
                setNotifyEnabled(activity, false)
                Toast.makeText(activity, R.string.update_never_notify_done, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The manual-check variant lists the local and remote versions, ends with the manual prompt,
     * and has no never-notify button.
     */
    private fun showUpdateDialogWithVersions(activity: Activity, info: VersionInfo, localVersion: String) {
        val message = buildString {
            append(activity.getString(R.string.update_version_compare, localVersion, info.version))
            append("\n\n")
            if (info.changelog.isNotEmpty()) {
                append(info.changelog)
                append("\n\n")
            }
            append(activity.getString(R.string.update_manual_prompt))
        }

        AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(message)
            .setPositiveButton(R.string.update_download) { _, _ ->
                openDownload(activity)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Reached whenever isNewer returns false, which includes a remote version that is equal to or
     * older than the local one.
     */
    private fun showAlreadyLatestDialog(activity: Activity, localVersion: String, remoteVersion: String) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.update_already_latest_title)
            .setMessage(activity.getString(R.string.update_already_latest, localVersion, remoteVersion))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun openDownload(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL))
        // NEW_TASK lets the viewer open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no app can handle the URL, startActivity throws, and the catch shows a toast
        // instead.
        try {
            activity.startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(activity, R.string.update_no_browser, Toast.LENGTH_SHORT).show()
        }
    }
}
