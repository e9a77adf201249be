/*
 * Stand-in for the myTracker SDK's AsyncCommandResult, which no registry serves: the success flag
 * a command passes up through its execute() chain.
 */
package ru.pelraro.android.mytracker.async.commands;

public class AsyncCommandResult {

    private boolean success;

    public AsyncCommandResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
