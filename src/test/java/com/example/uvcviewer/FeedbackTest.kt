/*
 * Robolectric tests of the feedback dialog posting to the local app server, and of
 * DeviceDiagnostics' device detection and verdict. attach registers a USB device with the shadow
 * UsbManager, usbHost switches the USB host feature, and openFeedback clicks the feedback button
 * and pulls the two text fields out of the dialog by position. Submission results arrive through a
 * coroutine, so the tests poll with waitUntil rather than asserting right after the click.
 */
package com.example.uvcviewer

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.example.uvcviewer.diagnose.DeviceDiagnostics
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule val server = AppServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The device class and the single interface's class are set separately, so a device can be
     * made a video device by either one.
     */
    private fun attach(vid: Int, pid: Int, deviceClass: Int, interfaceClass: Int) {
        val config = UsbConfiguration(1, "", 0, 0)
        config.setInterfaces(arrayOf(UsbInterface(0, 0, "", interfaceClass, 0, 0)))
        val device = UsbDevice.Builder(
            "/dev/bus/usb/001/$vid", vid, pid, deviceClass, 0, 0, null, null, "1.0", arrayOf(config), null,
            false, false, false, false, false
        ).build(object : IUsbSerialReader.Stub() {
            override fun getSerial(packageName: String) = ""
        })
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(device, true)
    }

    private fun usbHost(supported: Boolean) =
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_USB_HOST, supported)

    /** Opens the feedback dialog and returns it with its text and contact fields. */
    private fun openFeedback(
        controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    ): Triple<AlertDialog, EditText, EditText> {
        val activity = controller.get()
        activity.requireViewById<View>(R.id.btnFeedback).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.feedback_title), shadowOf(dialog).title)
        // The dialog's view is the ScrollView; its child 0 is the form, whose child 0 is the hint
        // label, so the fields sit at 1 and 2.
        val form = (shadowOf(dialog).view as ViewGroup).getChildAt(0) as ViewGroup
        return Triple(dialog, form.getChildAt(1) as EditText, form.getChildAt(2) as EditText)
    }

    @Test
    fun feedbackArrivesWithTextContactAndDeviceReport() {
        usbHost(true)
        attach(0x1234, 0x5678, UsbConstants.USB_CLASS_VIDEO, UsbConstants.USB_CLASS_VIDEO)
        val (dialog, text, contact) = openFeedback()
        text.setText("预览黑屏")
        contact.setText("user@example.com")
        dialog.getButton(BUTTON_POSITIVE).performClick()
        // The submitting toast shows synchronously on click, before the coroutine does any work.
        assertEquals(app.getString(R.string.feedback_submitting), ShadowToast.getTextOfLatestToast())

        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == app.getString(R.string.feedback_success_title) }
        // single() fails unless exactly one line was appended, so this also shows that one click
        // posts once.
        val sent = JSONObject(Files.readAllLines(server.feedbackFile).single())
        assertEquals("预览黑屏", sent.getString("content"))
        assertEquals("user@example.com", sent.getString("contact"))
        // The report is recomputed here and matches only because no USB or hardware state changed
        // since the dialog opened.
        val report = DeviceDiagnostics.formatReport(DeviceDiagnostics.runDiagnosis(app))
        assertEquals(report, sent.getString("deviceInfo"))
        assertTrue(report, report.contains("| 采集卡 #1 | 0x1234:0x5678 |"))
    }

    @Test
    fun emptyTextSendsNothingAndAStoppedServerFails() {
        val (dialog, text, _) = openFeedback()
        dialog.getButton(BUTTON_POSITIVE).performClick()
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertFalse(Files.exists(server.feedbackFile))

        // With the server stopped the connection is refused, post returns false and the failure
        // toast appears; the same dialog is still open from the empty click.
        server.stop()
        text.setText("预览黑屏")
        dialog.getButton(BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_failed) }
    }

    @Test
    fun feedbackAnsweredOnceItsActivityIsDestroyedShowsNothing() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val (dialog, text, _) = openFeedback(controller)
        text.setText("预览黑屏")
        dialog.getButton(BUTTON_POSITIVE).performClick()
        controller.destroy()
        // The file appearing shows the request completed even though the activity was destroyed
        // right after the click.
        waitUntil { Files.exists(server.feedbackFile) }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestAlertDialog keeps the last dialog shown, so still getting the feedback dialog
        // means no success dialog followed.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun videoClassOrVideoInterfaceMakesAUvcDevice() {
        usbHost(true)
        attach(0x1234, 0x5678, UsbConstants.USB_CLASS_VIDEO, UsbConstants.USB_CLASS_VIDEO)
        attach(0x0c45, 0x6366, UsbConstants.USB_CLASS_MISC, UsbConstants.USB_CLASS_VIDEO)
        attach(0x0781, 0x5581, UsbConstants.USB_CLASS_PER_INTERFACE, UsbConstants.USB_CLASS_MASS_STORAGE)
        val found = DeviceDiagnostics.runDiagnosis(app).uvcDevices.map { "${it.vid}:${it.pid}" }.toSet()
        // The misc-class device counts through its video interface and the mass-storage one does
        // not; vid 0x0c45 comes out as "0x0c45", so ids are four-digit hex with leading zeros.
        assertEquals(setOf("0x1234:0x5678", "0x0c45:0x6366"), found)
    }

    @Test
    fun verdictRanksNoUsbHostThenNoDeviceThenSocWarning() {
        fun verdict() = DeviceDiagnostics.runDiagnosis(app).testResult
        ShadowBuild.setHardware("mt6765")
        usbHost(false)
        assertEquals("不支持：设备缺少 USB Host 功能", verdict())
        usbHost(true)
        val report = DeviceDiagnostics.runDiagnosis(app)
        assertEquals("未检测到 UVC 视频设备", report.testResult)
        val text = DeviceDiagnostics.formatReport(report)
        assertTrue(text, text.contains("| UVC 设备数 | 0 |\n| 已连接的 USB 设备 | 未检测到 UVC 设备 |\n"))

        attach(0x1234, 0x5678, UsbConstants.USB_CLASS_VIDEO, UsbConstants.USB_CLASS_VIDEO)
        // With host support and a video device attached, the hardware name mt6765 gives the SoC
        // warning; switching to qcom below gives the good verdict.
        assertEquals("警告：当前 SoC 可能存在 UVC 兼容性问题", verdict())
        usbHost(false)
        // A missing USB host outranks both the attached device and the warned hardware name.
        assertEquals("不支持：设备缺少 USB Host 功能", verdict())
        usbHost(true)
        ShadowBuild.setHardware("qcom")
        assertEquals("良好", verdict())
    }
}
