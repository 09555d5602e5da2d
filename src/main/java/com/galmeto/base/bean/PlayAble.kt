/*
 * Contract for items that expose a play Uri and a cover Uri.
 */
package com.galmeto.base.bean

import android.net.Uri

interface PlayAble {
    fun getPlayUrl():Uri
    fun getVideoCover():Uri
}
