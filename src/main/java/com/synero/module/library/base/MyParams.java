package com.synero.module.library.base;

import java.util.HashMap;

/**
 * 请求参数：参数名到参数值的表。
 */
public class MyParams extends HashMap<String, String> {
}
