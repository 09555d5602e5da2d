package com.talbevia.live.activity.ranklist

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** The ranking list's divider between rows. */
class CusDividerItemDecoration(context: Context?, orientation: Int) :
    DividerItemDecoration(context!!, orientation)
