/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.renvenix.goloz.entity;

public class Wifi {
}
