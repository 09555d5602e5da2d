/*
 * Feeds queued gift animations to a fixed list of display views from one background coroutine.
 * enqueue adds to a bounded queue and starts the lazily created job. The job places the current
 * gift on a view, pauses intervalMillis, and polls the next gift only after the current one is
 * placed. As a lifecycle observer, onDestroy sets destroyed, cancels the job and empties both the
 * queue and the view list.
 */
package com.galmeto.live.room.giftAnimation.anim

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.helper.UserInfoManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ArrayBlockingQueue

class AnimationFactory(private val giftViews: MutableList<IgiftView>) : LifecycleObserver {
    private var destroyed = false
    /**
     * Caps waiting gifts; once 500 are queued, further ones are dropped.
     */
    private val queueCapacity: Int = 500
    private val intervalMillis: Long = 100

    private val giftQueue = ArrayBlockingQueue<GiftAnimationModel>(queueCapacity)


    fun clear2() {
        giftQueue.clear()
        giftViews.forEach {
            it.clear()
        }
    }

    fun enqueue(giftaModel: GiftAnimationModel) {
        // offer returns false instead of blocking when the queue is full, so the caller never
        // waits and that gift is lost.
        giftQueue.offer(giftaModel)
        if (!job.isActive) {
            job.start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The loop checks this flag on each pass, so it stops even if it resumes after
        // cancellation.
        destroyed = true
        if (job.isActive) {
            job.cancel()
        }
        // Runs before giftViews.clear so that each view still gets its clear() call.
        clear2()
        giftViews.clear()
    }

    private val job: Job = GlobalScope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
        // If the queue is empty when the job first runs, the coroutine ends at once.
        val poll = giftQueue.poll()?:return@launch
        var giftModel:GiftAnimationModel?=poll
        var clear = false
        while (true) {
            // the next gift is taken only once the current one was handed to a view
            if(clear){
                try{
                    // Waits until a gift arrives, suspending between polls so the coroutine can be cancelled.
                    var next = giftQueue.poll()
                    while (next == null) {
                        delay(intervalMillis)
                        next = giftQueue.poll()
                    }
                    giftModel = next
                }catch (e:InterruptedException){
                    e.printStackTrace()
                }
            }
            if(destroyed) return@launch
            Log.d("AnimationFactory","我在运行。。。。。。")
            clear = false
            // First pass: the first idle view that accepts the gift displays it.
            for (view in giftViews) {
                if(view.isIdle()) {
                    if(view.canDisplay(giftModel!!)) {
                        (UserInfoManager.userId.toString() == giftModel!!.uid)
                        view.display(giftModel!!)
                        clear = true
                        break
                    }
                }
            }
            // Fallback pass: an idle view that accepts the gift gets it, and otherwise the first
            // busy view gets it. For example, with [A busy, B idle] A gets it. If all views are
            // idle and none accepts, clear stays false and the same gift is retried next pass.
            if(!clear) {
                for (view in giftViews) {
                    if (view.isIdle()) {
                        if(view.canDisplay(giftModel!!)) {
                            (UserInfoManager.userId.toString() == giftModel!!.uid)
                            view.display(giftModel!!)
                            clear = true
                            break
                        }
                    }else if (!view.isIdle()) {
                        view.display(giftModel!!)
                        clear = true
                        break
                    }
                }
            }

            // Paces the attempts, and it is also a suspension point where cancellation takes
            // effect.
            delay(intervalMillis)
        }
    }
}
