/*
 * Declares an empty class with no fields or methods.
 */
package com.allevia.islamicarts.puzzle;

public class Config {
}
