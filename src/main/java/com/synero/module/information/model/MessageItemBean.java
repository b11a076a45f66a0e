package com.synero.module.information.model;

import java.io.Serializable;

/**
 * A message row for the home page list. Nothing in the tree reads its fields yet.
 */
public class MessageItemBean implements Serializable {
}
