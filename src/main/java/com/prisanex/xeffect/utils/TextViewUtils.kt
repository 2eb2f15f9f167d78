package com.prisanex.xeffect.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.core.content.ContextCompat

object TextViewUtils {

    fun setCopyRight(
        activity: Activity,
        textView: TextView,
        @ArrayRes id: Int,
        colorRes: Int
    ) {
        val builder = SpannableStringBuilder()
        val arr = activity.resources.getStringArray(id)
        // Positions in the spans below are sums of these entry lengths, so the array order fixes
        // which text is clickable.
        builder.append(arr[0]).append(arr[1]).append(arr[2]).append(arr[3]).append(arr[4])
        val sp = SpannableString(builder)
        // Example: entries of lengths 3, 4, 1, 6 give the service link [3, 7) and the privacy link
        // [8, 14). apply sets color before setUnderline, because setUnderline returns
        // ClickSpanConfig, which has no color.
        sp.setSpan(
            SpecialClickableSpan()
                .apply { color = ContextCompat.getColor(activity, colorRes) }
                .setUnderline(true)
                .setClickAction {
                    // If no app handles the view intent, the exception is swallowed and the click
                    // does nothing.
                    try {
                        activity.startActivity(
                            Intent("android.intent.action.VIEW")
                                .setData(Uri.parse("http://legal.example/effect_service.html"))
                        )
                    } catch (e: Exception) {
                        e.toString()
                    }
                },
            arr[0].length,
            arr[0].length + arr[1].length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            SpecialClickableSpan()
                .apply { color = ContextCompat.getColor(activity, colorRes) }
                .setUnderline(true)
                .setClickAction {
                    try {
                        activity.startActivity(
                            Intent("android.intent.action.VIEW")
                                .setData(Uri.parse("http://legal.example/effect_privacy.html"))
                        )
                    } catch (e: Exception) {
                        e.toString()
                    }
                },
            arr[0].length + arr[1].length + arr[2].length,
            arr[0].length + arr[1].length + arr[2].length + arr[3].length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = sp
        // Without LinkMovementMethod the spans draw but never receive clicks; the transparent
        // highlight hides the pressed-link background.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    interface ClickSpanConfig {
        fun setUnderline(underline: Boolean): ClickSpanConfig
        fun setClickAction(listener: () -> Unit): ClickSpanConfig
    }

    class SpecialClickableSpan : ClickableSpan(), ClickSpanConfig {
        /**
         * Opaque red unless the caller sets it.
         */
        var color = 0xFFFF0000.toInt() //文字颜色
        private var underline: Boolean = true  //是否下划线
        /**
         * No-op until setClickAction is called.
         */
        private var clickAction: () -> Unit = {}

        override fun setUnderline(underline: Boolean): ClickSpanConfig {
            this.underline = underline
            // Returning this lets the setters chain.
            return this
        }

        override fun setClickAction(listener: () -> Unit): ClickSpanConfig {
            this.clickAction = listener
            return this
        }

        override fun onClick(widget: View) {
            clickAction()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the theme's link color and underline; the lines after override both
            // with this span's values.
            super.updateDrawState(ds)
            ds.color = this.color
            ds.isUnderlineText = underline
        }
    }
}
