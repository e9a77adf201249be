/*
 * Stand-in for the myTracker SDK's GoogleAIdDataProvider, which no registry serves: the advertising
 * id would come from a Play services client this build lacks, so it never reports one.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import ru.pelraro.android.mytracker.Tracer;

public class GoogleAIdDataProvider extends AbstractFPDataProvider {

    public GoogleAIdDataProvider() {
    }

    @Override
    public void collectData(Context context) {
        removeAll();
        Tracer.d("No advertising id source available");
    }
}
