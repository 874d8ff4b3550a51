package com.lanreRel.utils;

/**
 * Created by the catalogue tasks, which parse their responses with org.json themselves.
 */
public class JSONParser {
}
