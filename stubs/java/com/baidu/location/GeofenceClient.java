/* Stand-in for the Baidu location SDK's GeofenceClient: the app creates one and never uses it. */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
