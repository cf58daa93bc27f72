/*
 * Keeps a toast on screen for a chosen time by showing it again on each one-second timer tick and
 * cancelling it when the timer finishes. A separate delayed handler callback runs the caller's end
 * action after the same duration. The toast, timer and callback from the last show call are kept
 * in fields, so every show first cancels all three before starting again.
 */
package es.dratetor.tiivii.player.tv

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.widget.Toast

/**
 * This class is a timed toast
 * It will end after the given time
 */
class TimedToast {
    private lateinit var context: Context
    private var toast: Toast? = null

    /**
     * Handler() binds to the looper of the thread that creates this object, so the end action is
     * posted to that thread.
     */
    private val handler = Handler()

    private var message: String = ""
    private var durationMillis: Long = 0

    private var timer: CountDownTimer? = null
    private var onEndRunnable: Runnable? = null

    /**
     * Show the toast
     */
    fun show(
        context: Context,
        message: String,
        durationMillis: Long,
        onEnd: (TimedToast) -> Unit = {}
    ) {
        cancel()
        setup(context, message, durationMillis)
        showToast()
        startTimer()
        queueEndAction(onEnd)
    }

    private fun setup(context: Context, message: String, durationMillis: Long) {
        this.context = context
        this.message = message
        this.durationMillis = durationMillis
    }

    private fun showToast() {
        // LENGTH_LONG only sets how long one toast lasts. The timer's repeated re-showing makes
        // total visibility follow durationMillis.
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
        toast!!.show()
    }

    private fun startTimer() {
        timer = buildTimer()
        timer!!.start()
    }

    private fun queueEndAction(onEnd: (TimedToast) -> Unit = {}) {
        onEndRunnable = Runnable { onEnd(this) }
        handler.postDelayed(onEndRunnable!!, durationMillis)
    }

    fun cancel() {
        if (toast != null)
            toast!!.cancel()

        if (timer != null)
            timer!!.cancel()

        if(onEndRunnable != null) {
            handler.removeCallbacks(onEndRunnable!!)
        }
    }

    private fun buildTimer(): CountDownTimer {
        // Ticks every 1000 ms. For example, 5000 ms gives roughly one re-show per second until
        // onFinish cancels the last toast.
        return object : CountDownTimer(durationMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                toast!!.cancel()
                showToast()
            }

            override fun onFinish() {
                toast!!.cancel()
            }
        }
    }
}
