package com.ixnotec.mmf_utils;

/**
 * AbstractVariableResolver uses ${name} or ${name:default}. NoOpVariableResolver returns the input
 * text unchanged, and both return null for null.
 */
public interface VariableResolver{

    /**
     * Replaces all the occurrences of variables with their matching value.
     *
     * In order to resolve a variable, the implementation will attempt to look up its value.  If no value
     * is found, it will use the specified default value (if any).  If neither a value nor a default value are available, it will throw
     * an IllegalArgumentException.
     *
     * @param args the arguments where to replace variables.
     * @return a string where variables have been replaced.
     */
    String resolveVariables(CharSequence args);
}
