/*
 * Stand-in for the myTracker SDK's AbstractAsyncContextCommand, which no registry serves: a command
 * that needs a Context; its base check succeeds only when it has one.
 */
package ru.pelraro.android.mytracker.async.commands;

import android.content.Context;

public abstract class AbstractAsyncContextCommand extends AsyncCommand {

    protected Context context;

    protected AbstractAsyncContextCommand(Context context) {
        this.context = context;
    }

    @Override
    protected AsyncCommandResult execute() {
        return new AsyncCommandResult(context != null);
    }
}
