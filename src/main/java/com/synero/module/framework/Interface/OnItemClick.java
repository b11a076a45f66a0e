/*
 * Declares a single callback method, onClick, that takes no arguments and returns nothing.
 */
package com.synero.module.framework.Interface;

/**
 * 点击事件
 */

public interface OnItemClick
{
    void onClick();
}
