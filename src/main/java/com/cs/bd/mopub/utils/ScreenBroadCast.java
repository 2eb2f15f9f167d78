/*
 * Keeps one shared object built from the application context, reached through getInstance, and
 * defines an inner receiver that reads screen-on and screen-off broadcast actions. Each method
 * first hands its arguments to PatchProxy; when an installed patch reports isSupported, the
 * patch's result is used and the method body is skipped.
 */
package com.cs.bd.mopub.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class ScreenBroadCast {
	public static ChangeQuickRedirect changeQuickRedirect;

	public Context appContext;
	
	public boolean registered = false;
	
	public List<Object> receivers;
	
	public static ScreenBroadCast instance;
	public byte[] lock = new byte[0];
	
	public ScreenBroadCast(Context application) {
		// Storing the application context means this long-lived shared object keeps no Activity or
		// other short-lived context reachable.
		this.appContext = application.getApplicationContext();
		receivers = new ArrayList<Object>();
	}
	
	public static ScreenBroadCast getInstance(Context application) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 4172,
				new Class[]{Context.class}, ScreenBroadCast.class);
		if (result.isSupported) {
			return (ScreenBroadCast) result.result;
		}
		// Only the context passed on the first call that creates the instance is kept; later
		// callers get that same object whatever context they pass.
		if (instance == null) {
			synchronized (ScreenBroadCast.class) {
				// Rechecking under the class lock keeps two threads that both saw null from each
				// building an instance.
				if (instance == null) {
					instance = new ScreenBroadCast(application);
				}
			}
		}
		
		return instance;
	
	}
	
	public class ScreenBroadcastReceiver extends BroadcastReceiver {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 4180,
					new Class[]{Context.class, Intent.class}, void.class).isSupported) {
				return;
			}
			String action = intent.getAction();
			if (!Intent.ACTION_SCREEN_ON.equals(action)) {
				Intent.ACTION_SCREEN_OFF.equals(action);
			}
		}
	}
}
