/*
 * Constants that mirror the R.id ids of the build-info views (version name, build type, build
 * date) and of the value label, value input and unit label views.
 */
package com.bralero.resources;

import com.bralero.fieldtracer.R;

public final class ViewIds
{
   public static final int versionName = R.id.version_name;
   public static final int buildType = R.id.build_type;
   public static final int buildDate = R.id.build_date;
   public static final int valueLabel = R.id.value_label;
   public static final int valueInput = R.id.value_input;
   public static final int unitLabel = R.id.unit_label;
}
