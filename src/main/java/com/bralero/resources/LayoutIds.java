/*
 * Constants that give plain names in this package to the app's generated R.layout ids for the
 * build-info, percentage and threshold preference layouts and their dialogs. Each constant simply
 * equals its R value.
 */
package com.bralero.resources;

import com.bralero.fieldtracer.R;

public final class LayoutIds
{
   public static final int buildInfoPreference = R.layout.build_info_preference;
   public static final int percentagePreference = R.layout.percentage_preference;
   public static final int percentagePreferenceDialog = R.layout.percentage_preference_dialog;
   public static final int thresholdPreference = R.layout.threshold_preference;
   public static final int thresholdPreferenceDialog = R.layout.threshold_preference_dialog;
}
