/*
 * Robolectric tests of UpdateManager driven through MainActivity against the local app server: the
 * launch dialog, the manual check's three outcomes, the download and never-notify buttons, a
 * destroyed activity, version comparison, and the cases where the launch check is skipped. Results
 * come back asynchronously, so awaitDialog waits for a dialog other than the last one seen, and
 * assertNoLaunchDialog proves a dialog's absence by counting all dialogs shown. Manual-check tests
 * turn launch reminders off first so the launch dialog cannot be mistaken for theirs.
 */
package com.example.uvcviewer

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import com.example.uvcviewer.update.UpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule val server = AppServerRule()
    private val app = RuntimeEnvironment.getApplication()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    private fun awaitDialog(after: AlertDialog? = null): AlertDialog {
        // Compared by identity, since getLatestAlertDialog keeps returning the previous dialog
        // after new checks.
        waitUntil { latestDialog().let { it != null && it !== after } }
        return latestDialog()!!
    }

    private fun MainActivity.checkUpdate() = requireViewById<View>(R.id.btnCheckUpdate).performClick()

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    private fun AlertDialog.button(which: Int) = getButton(which).text.toString()

    /** The launch check showed nothing: after a manual check's dialog, that dialog is the only one. */
    private fun assertNoLaunchDialog() {
        val before = ShadowDialog.getShownDialogs().size
        start().checkUpdate()
        // The argument is read before either check answers, so this waits for the first new dialog
        // of any kind.
        awaitDialog(after = latestDialog())
        // The pause lets a late launch dialog land before counting; exactly one more dialog means
        // only the manual check showed one.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun launchShowsUpdateDialogForNewerVersion() {
        server.offer("2.0.0", "修复预览卡顿")
        start()
        val dialog = awaitDialog()
        assertEquals(text(R.string.update_title), shadowOf(dialog).title)
        // The changelog follows the new-version line after a blank line.
        assertEquals(text(R.string.update_new_version, "2.0.0") + "\n\n修复预览卡顿", shadowOf(dialog).message)
        assertEquals(text(R.string.update_download), dialog.button(BUTTON_POSITIVE))
        assertEquals(text(R.string.update_never_notify), dialog.button(BUTTON_NEUTRAL))
        assertEquals(text(android.R.string.cancel), dialog.button(BUTTON_NEGATIVE))
    }

    @Test
    fun manualCheckShowsCompareThenLatestThenFailure() {
        UpdateManager.setNotifyEnabled(app, false)
        server.offer("2.0.0", "修复预览卡顿")
        val activity = start()
        activity.checkUpdate()
        assertEquals(text(R.string.update_checking), ShadowToast.getTextOfLatestToast())
        val compare = awaitDialog()
        assertEquals(text(R.string.update_title), shadowOf(compare).title)
        // 1.0.0 is the installed version name this test expects; the manual prompt follows the
        // changelog after another blank line.
        assertEquals(
            text(R.string.update_version_compare, "1.0.0", "2.0.0") + "\n\n修复预览卡顿\n\n" +
                text(R.string.update_manual_prompt),
            shadowOf(compare).message
        )
        assertEquals(text(R.string.update_download), compare.button(BUTTON_POSITIVE))

        server.offer("1.0.0")
        activity.checkUpdate()
        val latest = awaitDialog(after = compare)
        assertEquals(text(R.string.update_already_latest_title), shadowOf(latest).title)
        assertEquals(text(R.string.update_already_latest, "1.0.0", "1.0.0"), shadowOf(latest).message)

        server.stop()
        activity.checkUpdate()
        waitUntil { ShadowToast.getTextOfLatestToast() == text(R.string.update_check_failed) }
    }

    @Test
    fun downloadOpensAddressAndNeverNotifyTurnsLaunchCheckOff() {
        server.offer("2.0.0")
        val first = start()
        awaitDialog().getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(first).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The download address is the server base with /download appended.
        assertEquals("${server.address}/download", intent.dataString)

        val shown = latestDialog()
        start()
        // The second activity's own launch check shows a new dialog, distinct from the first one.
        awaitDialog(after = shown).getButton(BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(text(R.string.update_never_notify_done), ShadowToast.getTextOfLatestToast())
        assertFalse(UpdateManager.isNotifyEnabled(app))
        assertNoLaunchDialog()
    }

    @Test
    fun launchCheckShowsNothingOnceItsActivityIsDestroyed() {
        server.offer("2.0.0")
        // The launch check is started in onCreate and the activity is destroyed at once; no dialog
        // may appear for it later.
        Robolectric.buildActivity(MainActivity::class.java).create().destroy()
        // Reminders go off afterwards so that the activity started by assertNoLaunchDialog adds no
        // launch dialog of its own.
        UpdateManager.setNotifyEnabled(app, false)
        assertNoLaunchDialog()
    }

    @Test
    fun versionsCompareByNumberAfterAVPrefixAndAnEmptyVersionFails() {
        UpdateManager.setNotifyEnabled(app, false)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9.3"
        val activity = start()
        var dialog: AlertDialog? = null
        for ((remote, title) in listOf(
            "v1.10" to R.string.update_title,
            "1.9.3" to R.string.update_already_latest_title,
            "1.9.2" to R.string.update_already_latest_title
        )) {
            // v1.10 is newer than 1.9.3 because the v is dropped and parts compare as numbers, 10
            // over 9, where a text compare would rank 1.10 lower; equal and older versions both
            // give the already-latest title.
            server.offer(remote)
            activity.checkUpdate()
            dialog = awaitDialog(after = dialog)
            assertEquals(remote, text(title), shadowOf(dialog).title)
        }

        // An empty version string makes the check fail rather than compare.
        server.offer("")
        activity.checkUpdate()
        waitUntil { ShadowToast.getTextOfLatestToast() == text(R.string.update_check_failed) }
    }

    @Test
    fun launchCheckSkipsWhenRemindersAreOffOrGooglePlayInstalled() {
        server.offer("2.0.0")
        UpdateManager.setNotifyEnabled(app, false)
        assertNoLaunchDialog()

        UpdateManager.setNotifyEnabled(app, true)
        // An installer of com.android.vending, the Google Play Store, also suppresses the launch
        // check even with reminders on.
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        assertNoLaunchDialog()
    }
}
