/*
 * Plays a two-stage transition over a BabyMainFragment. After an 800 ms pause, the fl_tran overlay
 * and the lav_tran Lottie animation appear. When that animation ends, the caller's onTranFinish
 * runs and lav_shan plays. When lav_shan ends, the overlay is hidden. Control passes from the
 * coroutine to Animator listeners, so each stage starts only when the previous one ends.
 */
package app.baby.main

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ViewIds
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.delay

object ShowTranTask{

    /**
     * 页面转场动画，通过闪屏效果进行过度
     */
    suspend fun show(babyMainFragment: BabyMainFragment, onTranFinish:()->Unit) {
        // Because this is a suspend call, the pause holds the calling coroutine, so show must be
        // launched from a coroutine.
        delay(800)
        babyMainFragment.requireView().findViewById<FrameLayout>(ViewIds.fl_tran).visibility = View.VISIBLE
        babyMainFragment.requireView().findViewById<LottieAnimationView>(ViewIds.lav_tran).apply {
            setAnimation("baby_tran/data.json")
            scaleType = ImageView.ScaleType.FIT_XY
            visibility = View.VISIBLE
            playAnimation()
            val tranEndListener=TranEndListener(babyMainFragment, onTranFinish)
            addAnimatorListener(tranEndListener)
        }
    }

    class TranEndListener(val babyMainFragment: BabyMainFragment, val onTranFinish:()->Unit):Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            // The first animation is hidden before the callback; onTranFinish runs once, at the
            // end of the first stage, and then the second stage starts.
            babyMainFragment.requireView().findViewById<LottieAnimationView>(ViewIds.lav_tran).visibility = View.INVISIBLE
            onTranFinish()
            babyMainFragment.requireView().findViewById<LottieAnimationView>(ViewIds.lav_shan).apply {
                setAnimation("baby_shan/data.json")
                visibility = View.VISIBLE
                scaleType = ImageView.ScaleType.FIT_CENTER
                playAnimation()
                addAnimatorListener(ShanEndListener(babyMainFragment))
            }

        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }


        class ShanEndListener(val babyMainFragment: BabyMainFragment):Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Hiding the container ends the sequence; lav_shan itself stays visible inside it.
                babyMainFragment.requireView().findViewById<FrameLayout>(ViewIds.fl_tran).visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        }
    }
}
