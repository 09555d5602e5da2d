/*
 * Draws a circular progress ring with a centered text label, and can step its own progress on a
 * timer. The init block reads colors, stroke, range, text and counting mode from attributes.
 * onSizeChanged then sets the ring rectangle and the gradient shader that onDraw uses.
 * startCountdown posts progressTask. Each run of that task moves progress one step, reports it to
 * the listener with progressTag, redraws, and reposts itself until the value leaves
 * 0..maxProgress. createShader must run again whenever the colors or the size change.
 */
package com.galmeto.moudule.user.aibum

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.quararen.ut.StrUtil
import com.quararen.ut.ViewUtil
import com.galmeto.moudule.user.R
import java.util.LinkedHashMap

class CircleProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /**
     * Receives each in-range step from progressTask, together with progressTag, so one listener
     * can serve several rings.
     */
    private var progressListener: OnCountdownProgressListener? = null
    private var progressTag: Int = 0
        private set
    private var pendingText: String? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var shader: Shader? = null
    /**
     * Holds lookups by id for findCachedView. Only non-null results are stored, and clearViews
     * empties it.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Read from attributes in init, where it sets the paint stroke. onSizeChanged also uses it to
     * inset arcRect.
     */
    private var strokeWidth: Int = 8
    private val paint = Paint()
    private val arcRect = RectF()

    // The progress colors
    private var bgColor = Color.WHITE
    private var startColor = Color.BLUE
    private var centerColor = Color.BLUE
    private var endColor = Color.BLUE


    /**
     * Upper end of the progress range. Both the arc angle in onDraw and the step delay in
     * progressTask divide by it.
     */
    private var maxProgress = 100


    /**
     * 计数模式
     */
    private var progressType = ProgressType.COUNT_BACK

    /**
     * 计时（进度）总时长
     */
    private var duration = 3000L
    private var textPaint = TextPaint()

    /**
     * 当前进度
     */
    private var progress = 0
    /**
     * 进度文字前缀
     */
    private var textPrefix: String? = null
    /**
     * 进度文字后缀
     */
    private var textSuffix: String? = null

    enum class ProgressType {
        /**
         * 升序计时  0-maxProgress
         */
        COUNT,

        /**
         * 降序计时  maxProgress-0
         */
        COUNT_BACK;

        companion object {
            /**
             * Maps the attribute value to a mode: 0 gives COUNT, 1 gives COUNT_BACK, and any other
             * value falls back to COUNT.
             */
            fun fromInt(value: Int) = when (value) {
                0 -> COUNT
                1 -> COUNT_BACK
                else -> COUNT
            }
        }
    }

    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)

        // The attribute default is COUNT.ordinal, which is 0. Without the attribute the mode is
        // therefore COUNT, replacing the COUNT_BACK field initializer.
        progressType = ProgressType.fromInt(
            array.getInt(
                R.styleable.CircleProgress_cp_progress_type,
                ProgressType.COUNT.ordinal
            )
        )

        bgColor = array.getColor(R.styleable.CircleProgress_cp_progress_bg_color, Color.WHITE)//背景色
        startColor =
            array.getColor(R.styleable.CircleProgress_cp_progress_startcolor, Color.BLUE)//初始色
        // A center color left at white makes createShader build a two-color gradient.
        centerColor =
            array.getColor(R.styleable.CircleProgress_cp_progress_centercolor, Color.WHITE)//过渡色
        endColor =
            array.getColor(R.styleable.CircleProgress_cp_progress_endcolor, Color.BLUE)//结束色


        strokeWidth = array.getInt(
            R.styleable.CircleProgress_cp_progress_stroke_width, 8
        )//圆环宽度


        progress = array.getInt(R.styleable.CircleProgress_cp_progress_progress, 0)

        maxProgress = array.getInt(R.styleable.CircleProgress_cp_progress_max_progress, 100)

        textPrefix = array.getString(R.styleable.CircleProgress_cp_progress_textPrefix)
        textSuffix = array.getString(R.styleable.CircleProgress_cp_progress_textSuffix)

        val txtColor = array.getColor(R.styleable.CircleProgress_cp_progress_textColor, Color.BLACK)//文字颜色
        val txtSize = array.getInt(
            R.styleable.CircleProgress_cp_progress_textSize, ViewUtil.sp2px(14f)
        )//文字大小



        array.recycle()


        paint.apply {
            isAntiAlias = true
            strokeWidth = this@CircleProgress.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            shader = null
        }
        textPaint.apply {
            isAntiAlias = true
            color = txtColor
            textSize = txtSize.toFloat()
        }
    }


    /**
     * Performs one step of the countdown loop. With the default duration of 3000 ms and
     * maxProgress of 100, each step waits 30 ms. Trace for COUNT_BACK starting at 1: progress
     * becomes 0, the listener gets 0 and the task reposts. The next run makes -1, which is pinned
     * back to 0, and the task returns without reposting, so the loop ends one step after reaching
     * the bound.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            // Drops any other pending copy of this task, so only one step is queued at a time.
            removeCallbacks(this)
            when (progressType) {
                ProgressType.COUNT -> progress = progress.inc()
                ProgressType.COUNT_BACK -> progress = progress.dec()
            }

            // Leaving the range ends the loop. The value is pinned to the bound, and there is no
            // listener call, redraw or repost.
            if (progress < 0 || progress > maxProgress) {
                progress = clampProgress(progress)
                return
            }
            if (progressListener != null) {
                progressListener?.onCountdown(progressTag, progress)
            }
            invalidate()
            // The step delay is duration / maxProgress, so maxProgress steps take the whole
            // duration.
            postDelayed(this, duration / maxProgress)
        }
    }

    private fun clampProgress(i: Int): Int {
        // Pins a value into 0..maxProgress. For example, with maxProgress 100, 150 becomes 100 and
        // -5 becomes 0.
        return if (i > maxProgress) maxProgress else if (i < 0) 0 else i
    }


    /**
     * Puts progress at the starting end for the current mode: 0 when counting up, maxProgress when
     * counting down.
     */
    private fun resetProgress() {
        when (progressType) {
            ProgressType.COUNT -> progress = 0
            ProgressType.COUNT_BACK -> progress = maxProgress
            else -> {
            }
        }
    }

    fun setTextSuffix(q: String?) {
        textSuffix = q
        invalidate()
    }

    fun setDuration(l: Long) {
        duration = l
        invalidate()
    }

    /**
     * Removing first keeps a second call from running two loops at once. The first step runs
     * without delay, so a COUNT ring at 0 shows 1 first.
     */
    fun startCountdown() {
        stopCountdown()
        post(progressTask)
    }

    fun stopCountdown() {
        removeCallbacks(progressTask)
    }

    /**
     * 进度条的颜色渐变
     */
    protected fun createShader(): Shader {
        // White (-1), the default, means no center color: only the start and end colors are used.
        if (centerColor == Color.WHITE) {
            return SweepGradient(
                viewWidth / 2f, viewHeight / 2f,
                intArrayOf(startColor, endColor), null
            )
        }
        // With null positions the three colors are spread evenly around the circle from the
        // 0-degree direction. The rotation in onDraw turns that direction to the top of the ring.
        return SweepGradient(
            viewWidth / 2f, viewWidth / 2f,
            intArrayOf(startColor, centerColor, endColor), null
        )


    }

    /**
     * Joins prefix, current progress and suffix, passing the prefix and suffix through
     * StrUtil.nullToEmpty. For example, prefix "", progress 3 and suffix "s" give "3s".
     */
    fun getDisplayText() = "${StrUtil.nullToEmpty(getTextPrefix())}${getProgress()}${StrUtil.nullToEmpty(getTextSuffix())}"

    /**
     * 进度文字前缀
     */
    fun getTextPrefix() = textPrefix


    fun getProgress() = progress


    /**
     * 获取计数类型
     */
    fun getProgressType() = progressType


    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until onSizeChanged has supplied a size, because arcRect and the shader
        // depend on it.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return
        }

        // 画全圆
        paint.apply {
            color = bgColor
            // The background circle uses plain bgColor, so the shader left over from the last
            // progress arc is cleared first.
            shader = null
            maskFilter = null
        }
        canvas.drawArc(arcRect, 0f, 360f, false, paint)

        // 画进度
        canvas.save()
        // Rotating about the center moves angle 0 from the right side to the top. The arc and its
        // gradient therefore start at twelve o'clock and grow clockwise.
        canvas.rotate(-90f, (viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        paint.shader = shader
        // Maps progress to a sweep of up to 359 degrees. For example, progress 50 of 100 gives
        // 179.5 degrees.
        val angle = 359f * progress / maxProgress
        canvas.drawArc(arcRect, 0f, angle, false, paint)
        canvas.restore()


        val textToDraw = getDisplayText()
        if (TextUtils.isEmpty(textToDraw)) {
            return
        }
        // Ascent is negative, so subtracting descent plus ascent and halving places the baseline
        // so that the text box sits in the middle.
        val offsetY = (viewWidth - (textPaint.descent() + textPaint.ascent())) / 2
        val offsetX = (viewWidth - textPaint.measureText(textToDraw)) / 2

        // 画文字
        canvas.drawText(
            textToDraw, offsetX, offsetY, textPaint
        )

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        // The oval is inset by the whole stroke width on each side. The stroke straddles the path,
        // so this keeps it inside the view bounds.
        arcRect.set(
            strokeWidth.toFloat(),
            strokeWidth.toFloat(),
            w.toFloat() - strokeWidth,
            h.toFloat() - strokeWidth
        )


        // The gradient center depends on the size, so the shader is rebuilt here.
        shader = createShader()

    }

    /**
     * 进度文字后缀
     */
    fun getTextSuffix() = textSuffix

    /**
     * 获取进度总时长
     */
    fun getDuration() = duration

    /**
     * Returns to the mode's starting value before starting. startCountdown alone continues from
     * the current progress.
     */
    fun restartCountdown() {
        resetProgress()
        startCountdown()
    }

    fun setCountdownListener(n: Int, mCountdownProgressListener: OnCountdownProgressListener) {
        progressTag = n
        progressListener = mCountdownProgressListener
    }

    fun setTextPrefix(p: String?) {
        textPrefix = p
        invalidate()
    }

    /**
     * Clamps into 0..maxProgress. A running countdown is not stopped and continues from the new
     * value.
     */
    fun setProgress(i: Int) {
        progress = clampProgress(i)
        invalidate()
    }


    fun setGradientColors(
        @ColorInt f: Int, @ColorInt g: Int = Color.WHITE, @ColorInt h: Int
    ) {
        startColor = f
        centerColor = g
        endColor = h
        // Before the first size change the gradient center is still 0,0. onSizeChanged later
        // rebuilds the shader with the real center.
        shader = createShader()
        invalidate()
    }

    fun setStrokeWidth(b: Int) {
        strokeWidth = b
        invalidate()
    }


    /**
     * A running countdown is not stopped. It keeps stepping from the reset value, in the new
     * direction, because progressTask reads progressType on each run.
     */
    fun setProgressType(progressType: ProgressType) {
        this.progressType = progressType
        resetProgress()
        invalidate()
    }


    interface OnCountdownProgressListener {
        fun onCountdown(tag: Int, progress: Int)
    }

    fun clearViews() {
        viewCache.clear()
    }

    fun findCachedView(i: Int): View? {
        // Returns the cached view for the id, or looks it up with findViewById and caches it when
        // found. A missing id returns null and is looked up again on the next call.
        return viewCache[i] ?: findViewById<View>(i)?.also { viewCache[i] = it }
    }
}
