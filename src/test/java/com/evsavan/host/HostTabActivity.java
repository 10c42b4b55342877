package com.evsavan.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Robolectric host: lets the real TabActivity set up its TabHost and local activities. */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {
}
