package com.ixnotec.mmf_utils.json;

import java.util.ArrayList;

/**
 * The array container of JSON trees.
 */
public class JsonList extends ArrayList<Object> {

}
