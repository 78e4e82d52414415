/*
 * Shared zero-length arrays for package code that needs an empty result without allocating; a
 * zero-length array cannot change, so one instance can be handed out everywhere.
 */
package org.conscrypt;

final class EmptyArray
{
  private EmptyArray()
  {
  }
  
  static final boolean[] BOOLEAN = new boolean[0];
  static final byte[] BYTE = new byte[0];
  static final char[] CHAR = new char[0];
  static final double[] DOUBLE = new double[0];
  static final int[] INT = new int[0];
  static final Class<?>[] CLASS = new Class[0];
  static final Object[] OBJECT = new Object[0];
  static final String[] STRING = new String[0];
  static final Throwable[] THROWABLE = new Throwable[0];
  static final StackTraceElement[] STACK_TRACE_ELEMENT = new StackTraceElement[0];
}
