/*
 * Abstract SavingActivity whose subclasses must handle text changes and adapter-view item
 * selections.
 */
package com.bralero.sharedinterface;

import android.text.TextWatcher;
import android.widget.AdapterView;

public abstract class UpdatingActivity extends SavingActivity implements TextWatcher, AdapterView.OnItemSelectedListener {
}
