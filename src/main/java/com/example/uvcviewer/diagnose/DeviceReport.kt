/*
 * Holds one diagnosis result; the model, SoC and API defaults are read from Build at construction,
 * so callers pass only USB and verdict fields.
 */
package com.example.uvcviewer.diagnose

import android.os.Build

data class DeviceReport(
    val deviceModel: String = "${Build.MANUFACTURER} ${Build.MODEL}",
    val soc: String = Build.HARDWARE,
    val androidVersion: Int = Build.VERSION.SDK_INT,
    val apiLevel: Int = Build.VERSION.SDK_INT,
    val appVersion: String = "",
    val usbHostSupported: Boolean = false,
    val uvcDevices: List<UvcDeviceInfo> = emptyList(),
    val testResult: String = ""
)
