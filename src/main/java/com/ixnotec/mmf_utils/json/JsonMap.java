package com.ixnotec.mmf_utils.json;

import java.util.LinkedHashMap;

/**
 * The map container of JSON trees: a JSON dictionary, keeping the insertion order of its keys.
 */
public class JsonMap extends LinkedHashMap<String,Object> {

}
