/*
 * Declares Runable, an empty class with no fields or methods.
 */
package com.pelvevo.jufeng.base.expand;

public class Runable {
}
