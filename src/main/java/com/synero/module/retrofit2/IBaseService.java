/*
 * Marker type that bounds which interfaces HttpFactory.getService accepts.
 */
package com.synero.module.retrofit2;

public interface IBaseService {
}
