/*
 * A frame layout the user can drag around the screen by changing its translation, but only while
 * dragStateProvider returns 23. onInterceptTouchEvent takes a gesture away from the children once
 * it moves past 20 px. onTouchEvent then applies each movement step and drops any step that would
 * leave the screen. Both methods share the last raw touch point in downRawX and downRawY.
 */
package com.fenrinor.player.video.floating

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.fenrinor.player.utils.LogUtil
import com.fenrinor.player.utils.PalyerUtil
import kotlin.math.abs

class TinyFloatView : FrameLayout {
  constructor(context: Context?) : this(context, null)
  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context, attrs, defStyleAttr
  )

  private var downRawX = 0f
  private var downRawY = 0f

  /**
   * Queried on every touch event; when it is null or returns anything other than 23, the view
   * behaves as a plain FrameLayout.
   */
  var dragStateProvider: (() -> Int)? = null


  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      downRawX = event.getRawX()
      downRawY = event.getRawY()
      return super.onInterceptTouchEvent(event)
    } else if (event.action == MotionEvent.ACTION_MOVE) {
      val state = dragStateProvider?.invoke()
      if (state == 23) {
        val dX = event.rawX - downRawX
        val dY = event.rawY - downRawY
        // Intercepting only beyond 20 px on either axis leaves taps to the children; once this
        // returns true, the rest of the gesture goes to onTouchEvent.
        return abs(dX) > 20 || abs(dY) > 20
      }
    }
    return super.onInterceptTouchEvent(event)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    val state = dragStateProvider?.invoke()
    if (state == 23) {
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          downRawX = event.rawX
          downRawY = event.rawY
          return true
        }

        MotionEvent.ACTION_MOVE -> {
          val dX = event.rawX - downRawX
          val dY = event.rawY - downRawY
          // 屏幕宽高
          val w: Int = PalyerUtil.getScreenWidth(context)
          val h: Int = PalyerUtil.getScreenHeight(context)
          // The reference point moves on every event, so dX and dY are per-step deltas, and a
          // rejected step is lost rather than accumulated.
          downRawX = event.rawX
          downRawY = event.rawY
          // x and y already include the translation, so this tests the new edges against the
          // screen; for example, x=900, width=200, w=1080 and dX=10 give 1110 > 1080, so the step
          // is skipped.
          if (x + dX < 0 || x + dX + width > w || y + dY < 0 || y + dY + height > h) {
            // 移动后超过屏幕范围了，直接丢弃此次移动
          } else {
            moveBy(dX, dY)
          }
          return true
        }
      }
    }

    return super.onTouchEvent(event)
  }

  private fun moveBy(dx: Float, dy: Float) {
    if (dx == 0f && dy == 0f) {
      return
    }
    translationX += dx
    translationY += dy
  }

  /**
   * Returns the view to its laid-out position, undoing all dragging.
   */
  fun resetTranslation() {
    translationX = 0F
    translationY = 0F
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthMode = MeasureSpec.getMode(widthMeasureSpec)
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    val heightMode = MeasureSpec.getMode(heightMeasureSpec)
    val heightSize = MeasureSpec.getSize(heightMeasureSpec)
    LogUtil.log("   TinyFloatView onMeasure" + heightSize + "    w" + widthSize)


    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }
}
