package com.google.android.gms.plus.a.b;

/**
 * Every nested type here declares no members of its own, only inheriting from the common data b_2.
 */
public interface a_2
  extends com.google.android.gms.common.data.b_2
{
  public static abstract interface g
    extends com.google.android.gms.common.data.b_2
  {}
  
  public static abstract interface f
    extends com.google.android.gms.common.data.b_2
  {}
  
  public static abstract interface e
    extends com.google.android.gms.common.data.b_2
  {}
  
  public static abstract interface d
    extends com.google.android.gms.common.data.b_2
  {}
  
  public static abstract interface c_2
    extends com.google.android.gms.common.data.b_2
  {}
  
  /**
   * Inside a_2 the bare name b_2 means this nested interface, so the supertypes must stay fully
   * qualified.
   */
  public static abstract interface b_2
    extends com.google.android.gms.common.data.b_2
  {
    public static abstract interface b_3
      extends com.google.android.gms.common.data.b_2
    {}
    
    /**
     * Distinct from a_2.a_3 despite the same simple name.
     */
    public static abstract interface a_3
      extends com.google.android.gms.common.data.b_2
    {}
  }
  
  public static abstract interface a_3
    extends com.google.android.gms.common.data.b_2
  {}
}
