// Stand-in for the Baidu Location SDK (not served): receiver of location results.
package com.baidu.location;

/**
 * Gets the result of each {@link LocationClient#start()} on the main thread.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
