/*
 * Registers every SDK activity with WyActivityManager right after super.onCreate, before a
 * subclass's own onCreate code runs, so that code can rely on the activity already being known.
 */
package com.lantevio.sdkutil.base;

import android.app.Activity;
import android.os.Bundle;

import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * The SDK's own activities. Such an activity may be the first of the process, so it registers
 * itself before its subclass looks up resources.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WyActivityManager.getInstance().addActivity(this);
    }
}
