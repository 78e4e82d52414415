package org.conscrypt;

final class y_2
{
  private y_2()
  {
  }
  
  static final boolean[] dmZ = new boolean[0];
  static final byte[] dna = new byte[0];
  static final char[] dnb = new char[0];
  static final double[] dnc = new double[0];
  static final int[] INT = new int[0];
  static final Class<?>[] dnd = new Class[0];
  static final Object[] OBJECT = new Object[0];
  static final String[] dne = new String[0];
  static final Throwable[] dnf = new Throwable[0];
  static final StackTraceElement[] dng = new StackTraceElement[0];
}
