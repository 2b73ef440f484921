package com.example.uvcviewer.diagnose

/**
 * One attached UVC device: vid and pid as 0x-prefixed hex, name as the USB device name.
 */
data class UvcDeviceInfo(
    val vid: String,
    val pid: String,
    val name: String
)
