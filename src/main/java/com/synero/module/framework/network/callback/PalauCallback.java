/*
 * NetworkUtils.enqueue reads T from the subclass's generic superclass, so instances must come from
 * a subclass that names a concrete T, typically an anonymous one.
 */
package com.synero.module.framework.network.callback;

import com.synero.module.framework.bean.RespondBean;

/**
 * Result of a signed request made through NetworkUtils, delivered on the main thread. The reply
 * is parsed into the type given as T by the (anonymous) subclass.
 */
public abstract class PalauCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(RespondBean bean);
}
