/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.vellavex.teachmate.bean;

public class TestBean {
}
