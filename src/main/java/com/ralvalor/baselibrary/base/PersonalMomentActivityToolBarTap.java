/*
 * Declares an empty class with no fields or methods, so it holds no state.
 */
package com.ralvalor.baselibrary.base;

public class PersonalMomentActivityToolBarTap {
}
