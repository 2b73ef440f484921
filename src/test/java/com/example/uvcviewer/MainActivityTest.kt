/*
 * Robolectric checks of MainActivity's screen: the launcher intent resolves to it, the layout
 * shows the expected labels, the drawer toggles, the usage and about dialogs open and close, and
 * the view binding names a missing view. The AppServerRule is there because every onCreate starts
 * the launch update check, which then talks to the local server.
 */
package com.example.uvcviewer

import android.content.DialogInterface
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.uvcviewer.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val server = AppServerRule()

    @Test
    fun launcherStartsMainScreenAndDrawerOpensAndCloses() {
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the test if the manifest declares no launcher activity for the package.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        val labels = mapOf(
            R.id.statusText to R.string.status_waiting, R.id.watermark to R.string.watermark_text,
            R.id.btnPause to R.string.btn_pause, R.id.btnResolution to R.string.btn_resolution,
            R.id.btnCheckUpdate to R.string.btn_check_update, R.id.btnFeedback to R.string.btn_feedback,
            R.id.btnUsage to R.string.btn_usage, R.id.btnActivate to R.string.btn_activate,
            R.id.btnAbout to R.string.btn_about
        )
        for ((id, text) in labels) {
            // Each labelled view, buttons included, is read as a TextView; requireViewById throws
            // if an id is missing from the layout.
            assertEquals(activity.getString(text), activity.requireViewById<TextView>(id).text.toString())
        }
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.cameraView).visibility)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.controlBar).visibility)

        val drawer = activity.requireViewById<View>(R.id.drawerPanel)
        // The drawer starts hidden, and two clicks bring it back to hidden.
        assertEquals(View.GONE, drawer.visibility)
        activity.requireViewById<View>(R.id.btnDrawer).performClick()
        assertEquals(View.VISIBLE, drawer.visibility)
        activity.requireViewById<View>(R.id.btnDrawer).performClick()
        assertEquals(View.GONE, drawer.visibility)
    }

    @Test
    fun usageAndAboutOpenTheirDialogsAndCloseWithOk() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((button, title, content) in listOf(
            Triple(R.id.btnUsage, R.string.usage_title, R.string.usage_content),
            Triple(R.id.btnAbout, R.string.about_title, R.string.about_content)
        )) {
            activity.requireViewById<View>(button).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(activity.getString(title), shadowOf(dialog).title)
            assertEquals(activity.getString(content), shadowOf(dialog).message)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The OK click dismisses through a message on the main looper, so the dialog is still
            // showing until the looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
        // After the loop the latest dialog is the About dialog, whose custom view is the ImageView
        // MainActivity passes to setView.
        val image = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as ImageView
        assertEquals(R.drawable.ic_wechat_qrcode, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun bindNamesTheFirstMissingView() {
        val context = RuntimeEnvironment.getApplication()
        val root = LayoutInflater.from(context).inflate(R.layout.activity_main, null) as ViewGroup
        root.removeView(root.findViewById(R.id.watermark))
        // The generated bind throws NullPointerException when a required view is absent, naming it
        // by its full resource name, package:id/name.
        val error = assertThrows(NullPointerException::class.java) { ActivityMainBinding.bind(root) }
        assertEquals("Missing required view with ID: com.example.uvcviewer:id/watermark", error.message)
    }
}
