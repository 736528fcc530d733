/*
 * An empty abstract class with no members or behavior.
 */
package com.vivo.vboostsdk;

public abstract class SdkBase {
}
