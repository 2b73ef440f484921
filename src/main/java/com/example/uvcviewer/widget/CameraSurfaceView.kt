package com.example.uvcviewer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * The surface the camera preview is drawn on, inflated from activity_main.
 */
class CameraSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs)
