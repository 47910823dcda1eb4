package com.jalnovik.studio.view.iface;

import android.content.Context;

import com.jalnovik.studio.activity.iface.IGetLayoutId;
import com.jalnovik.studio.activity.iface.IModifyViews;
import com.jalnovik.studio.activity.iface.ISetFonts;

/**
 * an interface to display some intermediary work around to android's activity/view's methods that are
 * used in many action bar extending classes, views, and maybe fragments.
 */
public interface IBetterLayout extends ISetFonts, IGetLayoutId, IModifyViews {

	/**
	 * Inflate a view that is defined in XML
	 * @param context {@link Context} A context to use with inflation.
	 * @return <b>true</b> if the view was successfully inflated; otherwise, <b>false</b>
	 */
	boolean inflate(Context context);

	/**
	 * For the different constructors, it allows for initialization
	 * @param context {@link Context}
	 */
	void start(Context context);
}
