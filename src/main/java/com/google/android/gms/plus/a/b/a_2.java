/*
 * Groups marker interfaces that all extend the raw Freezable type and add no methods, so
 * implementers need only Freezable's own methods.
 */
package com.google.android.gms.plus.a.b;

import com.google.android.gms.common.data.Freezable;

/**
 * Every nested type here declares no members of its own, only inheriting from Freezable.
 */
public interface a_2
  extends Freezable
{
  public static abstract interface g
    extends Freezable
  {}
  
  public static abstract interface f
    extends Freezable
  {}
  
  public static abstract interface e
    extends Freezable
  {}
  
  public static abstract interface d
    extends Freezable
  {}
  
  public static abstract interface c_2
    extends Freezable
  {}
  
  public static abstract interface b_2
    extends Freezable
  {
    public static abstract interface b_3
      extends Freezable
    {}
    
    /**
     * This is a separate type from the outer a_3; inside b_2 the simple name a_3 means this one,
     * so use a_2.a_3 for the other.
     */
    public static abstract interface a_3
      extends Freezable
    {}
  }
  
  public static abstract interface a_3
    extends Freezable
  {}
}
