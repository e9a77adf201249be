/*
 * Stand-in for the myTracker SDK's AsyncCommand, which no registry serves: a unit of tracker work
 * whose execute() reports whether it succeeded.
 */
package ru.pelraro.android.mytracker.async.commands;

public abstract class AsyncCommand {

    protected abstract AsyncCommandResult execute();
}
