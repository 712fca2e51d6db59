/*
 * Holds one compile-time constant, DEBUG, fixed to true.
 */
package com.beldetor.widget.imagechooser.api.config;

public interface Config {
	boolean DEBUG = true;
}
