package com.jalnovik.studio;

import android.app.Application;

import com.jalnovik.studio.data.adapters.impl.ParseConfigurator;

/**
 * The app's start: sets up Parse before any screen opens.
 */
public class StudioApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ParseConfigurator.configureParse(this);
	}
}
