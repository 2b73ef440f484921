/*
 * Gathers a snapshot of this phone's USB video capability and renders it as a Markdown table.
 * runDiagnosis keeps the attached video devices, checks USB host support and the app version, then
 * picks one verdict. Model, SoC and API level come from DeviceReport's defaults. formatReport only
 * reads a finished report.
 */
package com.example.uvcviewer.diagnose

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbManager
import android.os.Build

object DeviceDiagnostics {

    fun runDiagnosis(context: Context): DeviceReport {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        // A device counts if its own class or any one of its interfaces is video class.
        val uvcDevices = usbManager.deviceList.values
            .filter { device ->
                device.deviceClass == UsbConstants.USB_CLASS_VIDEO ||
                (0 until device.interfaceCount).any { idx ->
                    val intf = try { device.getInterface(idx) } catch (_: Exception) { null }
                    intf?.interfaceClass == UsbConstants.USB_CLASS_VIDEO
                }
            }
            .map { device ->
                UvcDeviceInfo(
                    vid = String.format("0x%04x", device.vendorId),
                    pid = String.format("0x%04x", device.productId),
                    name = device.deviceName
                )
            }

        val usbHostSupported = context.packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST)

        val appVersion = try {
            // A null version name and a failed lookup both give an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (_: Exception) { "" }

        // The first matching branch wins, so the SoC warning appears only with host support and at
        // least one video device.
        val result = when {
            !usbHostSupported                              -> "不支持：设备缺少 USB Host 功能"
            uvcDevices.isEmpty()                           -> "未检测到 UVC 视频设备"
            socLikelyIncompatible()                        -> "警告：当前 SoC 可能存在 UVC 兼容性问题"
            else                                           -> "良好"
        }

        return DeviceReport(
            appVersion = appVersion,
            usbHostSupported = usbHostSupported,
            uvcDevices = uvcDevices,
            testResult = result
        )
    }

    private fun socLikelyIncompatible(): Boolean {
        // This is a lowercase substring match, so any hardware name containing rk3 matches.
        val hardware = Build.HARDWARE.lowercase()
        val knownIssueSoCs = listOf("sm6225", "mt67", "sp9832", "rk3")
        return knownIssueSoCs.any { hardware.contains(it) }
    }

    fun formatReport(report: DeviceReport): String = buildString {
        appendLine("## 设备诊断报告")
        appendLine()
        appendLine("| 项目 | 值 |")
        appendLine("|------|-----|")
        appendLine("| 设备 | ${report.deviceModel} |")
        appendLine("| SoC  | ${report.soc} |")
        appendLine("| Android | API ${report.apiLevel} |")
        appendLine("| App 版本 | ${report.appVersion} |")
        appendLine("| USB Host | ${report.usbHostSupported} |")
        appendLine("| UVC 设备数 | ${report.uvcDevices.size} |")
        if (report.uvcDevices.isEmpty()) {
            appendLine("| 已连接的 USB 设备 | 未检测到 UVC 设备 |")
        }
        // Rows are numbered from 1.
        report.uvcDevices.forEachIndexed { index, device ->
            appendLine("| 采集卡 #${index + 1} | ${device.vid}:${device.pid} |")
        }
        appendLine("| 诊断结论 | ${report.testResult} |")
    }
}
