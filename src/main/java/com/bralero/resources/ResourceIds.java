/*
 * Holds two int constants; the second copies a generated boolean resource identifier.
 */
package com.bralero.resources;

import com.bralero.fieldtracer.R;

public final class ResourceIds
{
   public static final int resourceId = 0x7f090000;
   public static final int useCentimetersDefault = R.bool.use_centimeters_default;
}
