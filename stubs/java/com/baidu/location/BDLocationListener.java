/* Stand-in for the Baidu location SDK's listener type com.baidu.location.BDLocationListener: it is told each fix. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
