/*
 * Declares an empty class with no constants or members.
 */
package com.synero.module.mastershow.constant;

public class MasterShowHostConstant {
}
