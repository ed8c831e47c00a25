/*
 * Declares an empty class with no fields or methods.
 */
package com.ralretix.manaus.util;

public class JsonUtils {
}
