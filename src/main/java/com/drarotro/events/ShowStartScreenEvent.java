package com.drarotro.events;

/**
 * Fired by ShellActivity to ask ShellActivity to re-open (just shown) default startscreen list content
 */
public class ShowStartScreenEvent {}
