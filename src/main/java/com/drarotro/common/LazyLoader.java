package com.drarotro.common;

/**
 * Protocol for views/fragments which are lazy loaded. Method <code>loadNow()</code> should be called whenever
 * initialization of view is needed.
 */
public interface LazyLoader {
	void loadNow();
}
