/*
 * Empty class with no fields or methods.
 */
package com.ralvalor.baselibrary.base;

public class OnToolBarTap {
}
