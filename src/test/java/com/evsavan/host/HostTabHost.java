package com.evsavan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric host: lets the real TabHost run, so that a tab's intent starts its activity. */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
