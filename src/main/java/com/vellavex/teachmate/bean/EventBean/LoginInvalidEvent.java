/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.vellavex.teachmate.bean.EventBean;

public class LoginInvalidEvent {
}
