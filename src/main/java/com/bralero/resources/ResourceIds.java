package com.bralero.resources;

public final class ResourceIds
{
   /**
    * A compile-time constant, so its value is copied into callers; change it only together with
    * recompiling them.
    */
   public static final int resourceId = 0x7f090000;
}
