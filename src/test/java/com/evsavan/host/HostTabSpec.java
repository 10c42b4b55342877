package com.evsavan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Robolectric host: lets the real TabHost.TabSpec keep its intent content. */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
