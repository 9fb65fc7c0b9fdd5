/*
 * Constants that mirror R.string ids: the positive and negative button labels of the percentage
 * and threshold preference dialogs, and the resource holding the use-centimetres preference key.
 */
package com.bralero.resources;

import com.bralero.fieldtracer.R;

public final class StringIds
{
   public static final int percentagePositiveButton = R.string.percentage_positive_button;
   public static final int percentageNegativeButton = R.string.percentage_negative_button;
   public static final int thresholdPositiveButton = R.string.threshold_positive_button;
   public static final int thresholdNegativeButton = R.string.threshold_negative_button;
   public static final int useCentimetersKey = R.string.use_centimeters_key;
}
