/*
 * Verbs that RestClient passes by name to setRequestMethod; only GET exists.
 */
package com.lanreRel.utils;

public enum RequestMethod {
    GET
}
